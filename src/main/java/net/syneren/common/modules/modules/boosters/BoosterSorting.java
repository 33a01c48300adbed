/*
 * Strategy contract for ordering a member's expanded booster list; the member is also passed in.
 */
package net.syneren.common.modules.modules.boosters;

import java.util.List;

import net.syneren.common.modules.modules.boosters.objects.Booster;

public interface BoosterSorting {

    List<Booster> getSortedBoosters(List<Booster> ownedBoosters, BoosterMember member);

}
