/*
 * Declares a placeholder manager class that has no fields or methods.
 */
package net.syneren.common.placeholders;

public class PlaceholderManager {
}
