/*
 * An empty class: no fields, no methods, no state and no behaviour.
 */
package net.syneren.common.core.information;

public class GrizzlyVersion {
}
