/*
 * Declares no members; it has neither state nor behaviour.
 */
package net.syneren.common.listeners.region;

public class RegionHandler {
}
