/*
 * Starts the SkyBlockDream plug-in on a server that StandIn boots in a temporary folder, and
 * checks that the plug-in and the nine listed modules are enabled. A player then joins, gains 42
 * stars, and the server stops. A second start on the same folder rejoins the player and expects
 * the 42 stars to have been kept.
 */
package net.fenvolix.skyblockdream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.fenvolix.skyblockdream.core.member.SkyBlockDreamMember;
import net.syneren.common.Core;
import net.syneren.common.member.Members;
import net.syneren.common.modules.core.Module;
import net.syneren.common.modules.modules.boosters.BoostersManager;
import net.syneren.common.modules.modules.books.BooksModule;
import net.syneren.common.modules.modules.bosses.BossesModule;
import net.syneren.common.modules.modules.chestshop.ChestShopModule;
import net.syneren.common.modules.modules.classes.ClassesModule;
import net.syneren.common.modules.modules.fragments.FragmentsModule;
import net.syneren.common.modules.modules.mobheads.MobHeads;
import net.syneren.common.modules.modules.playerlevel.PlayerLevelModule;
import net.syneren.common.modules.modules.skullreward.SkullRewardModule;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class SkyBlockDreamTest {

    @Test
    void startsEnablesModulesAndKeepsMemberDataAcrossRestart(@TempDir File folder) throws Exception {
        CraftServer server = StandIn.start(folder);
        assertTrue(Bukkit.getPluginManager().isPluginEnabled("SkyBlockDream"));
        // The type's simple name is the failure message, so a failing run names the module that is
        // not enabled.
        for (Class<? extends Module> type : List.of(BoostersManager.class, ChestShopModule.class, BooksModule.class,
                BossesModule.class, MobHeads.class, FragmentsModule.class, SkullRewardModule.class,
                ClassesModule.class, PlayerLevelModule.class)) {
            assertTrue(Core.getModule(type).isEnabled(), type.getSimpleName());
        }

        CraftPlayer player = server.join("Steve");
        SkyBlockDreamMember member = Members.getMember(player, SkyBlockDreamMember.class);
        assertNotNull(member);
        // Lets the async work started by the join finish before the member is changed.
        server.getScheduler().awaitAsync();
        member.giveStars(42);
        // Waits for the async work queued by giveStars before stopping the server.
        server.getScheduler().awaitAsync();
        server.stop();

        // Reusing the folder means this start reads whatever the first run saved.
        server = StandIn.start(folder);
        player = server.join("Steve");
        server.getScheduler().awaitAsync();
        assertEquals(42, Members.getMember(player, SkyBlockDreamMember.class).getStars());
        server.stop();
    }
}
