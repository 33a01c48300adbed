package net.syneren.common.modules.core.types;

import net.syneren.common.modules.core.Module;

/**
 * The ordinary kind of module.
 */
public abstract class CommonModule extends Module {
}
