/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package net.syneren.common.modules.config;

public class GlobalConfigHandler {
}
