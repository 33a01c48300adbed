/*
 * Has no fields and no methods, so it holds no state.
 */
package net.syneren.common.hooks;

public class HooksManager {
}
