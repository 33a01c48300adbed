/*
 * A class with no fields or methods, so it holds no state and does nothing.
 */
package net.syneren.common.boostable;

public class BoostableManager {
}
