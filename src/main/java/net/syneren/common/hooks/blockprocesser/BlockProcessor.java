/*
 * An empty class: nothing is stored and nothing is done here.
 */
package net.syneren.common.hooks.blockprocesser;

public class BlockProcessor {
}
