package net.syneren.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * The CompatibilityAPI for CraftBukkit v1_8_R3 (Minecraft 1.8.8).
 */
public class v1_8_R3_Compatibility implements CompatibilityAPI {

    @Override
    public void setPlayerListHeaderFooter(Player player, String header, String footer) {
        player.setPlayerListHeaderFooter(toComponents(header), toComponents(footer));
    }

    // Each line (& or § colour codes) is converted on its own and appended in order; trailing empty lines are dropped.
    private static BaseComponent[] toComponents(String text) {
        final List<BaseComponent> components = new ArrayList<>();
        for (final String line : text.split("\n")) {
            Collections.addAll(components, TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', line)));
        }
        return components.toArray(new BaseComponent[0]);
    }

}
