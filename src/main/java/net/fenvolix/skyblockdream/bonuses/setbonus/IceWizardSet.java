/*
 * Marker for the ice wizard armour set bonus; it has no members.
 */
package net.fenvolix.skyblockdream.bonuses.setbonus;

import net.syneren.common.specials.bonus.data.Bonus;

public class IceWizardSet implements Bonus {
}
