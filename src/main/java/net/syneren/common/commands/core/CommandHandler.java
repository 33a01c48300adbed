/*
 * Declares no fields or methods; it keeps no state and has no behaviour.
 */
package net.syneren.common.commands.core;

public class CommandHandler {
}
