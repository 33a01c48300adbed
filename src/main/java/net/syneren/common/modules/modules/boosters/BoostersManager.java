/*
 * Runs the booster module. It covers the /boosters menu, the per-type list, activation with an
 * optional confirmation step, and the multipliers given by running boosters. Menus read the config
 * and the member each time their update handler runs. A click in the type menu goes through
 * requestActivation to activate. activate takes one booster from the member, adds the running one
 * to activeBoosters and fires BoosterActivateEvent. getMultiplier and the hover message share
 * getApplying. getApplying drops expired entries from activeBoosters through getActiveBoosters and
 * then filters a copy by type and by member.
 */
package net.syneren.common.modules.modules.boosters;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.syneren.common.Core;
import net.syneren.common.member.Members;
import net.syneren.common.member.interfaces.Member;
import net.syneren.common.modules.core.ModuleConfig;
import net.syneren.common.modules.core.types.CommonModule;
import net.syneren.common.modules.modules.boosters.events.BoosterActivateEvent;
import net.syneren.common.modules.modules.boosters.objects.ActiveBooster;
import net.syneren.common.modules.modules.boosters.objects.Booster;
import net.syneren.common.modules.modules.boosters.objects.enums.BoosterType;
import net.syneren.common.utils.Util;
import net.syneren.common.utils.item.ItemBuilder;
import net.syneren.common.utils.menu.SynerenMenu;
import net.syneren.common.utils.time.DurationFormatter;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Boosters: the /boosters menu, activation, the boosters running on this server (local and
 * synced) and the multipliers they give.
 */
public class BoostersManager extends CommonModule {

    // Complex map keys, so a Map<Booster, Integer> is written as entries and reads back equal.
    public static final Gson GSON = new GsonBuilder().enableComplexMapKeySerialization().create();
    /**
     * The full generic type Map<Booster, Integer>, for GSON to read JSON back into that map rather
     * than into raw maps.
     */
    public static final Type OWNED_BOOSTERS_MAP_TYPE = new TypeToken<Map<Booster, Integer>>() {}.getType();

    /**
     * Entries are added only by activate. Expired ones are removed lazily, the next time
     * getActiveBoosters is called.
     */
    private final List<ActiveBooster> activeBoosters = new ArrayList<>();
    /**
     * The one setting instance is used both to draw the menu switch and to decide in
     * requestActivation whether to confirm.
     */
    private final BoosterConfirmationSetting confirmationSetting = new BoosterConfirmationSetting();
    private final BoostersStatistics statistics = new BoostersStatistics();

    @Override
    public ModuleConfig setupConfig() {
        return new BoostersConfig(this);
    }

    @Override
    public void onEnable() {
        new BoosterPolarHook().register(this);
        registerListener(statistics);
        // The statistics listener is registered before start, and onDisable stops it again.
        statistics.start();
        registerCommand(new Command("boosters") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                // Senders who are not players, or whose member does not implement BoosterMember,
                // get no reply.
                BoosterMember member = sender instanceof Player player ? Members.getMember(player, BoosterMember.class) : null;
                if (member != null) openMenu(member);
                return true;
            }
        });
    }

    @Override
    public void onDisable() {
        statistics.stop();
    }

    public void openMenu(BoosterMember member) {
        // Rows also fix the two bottom corner slots. With 6 rows, rows * 9 - 1 = 53 is the last
        // slot, and rows * 9 - 9 = 45 is the first slot of the last row.
        int rows = getConfig().getInt("gui.rows");
        SynerenMenu<Member> menu = new SynerenMenu<>(getConfig().getString("gui.title"), rows);
        menu.setUpdateHandler(() -> {
            ConfigurationSection boosters = getConfig().getConfigurationSection("boosters");
            // Without a boosters section only the sort and setting icons are drawn.
            for (String key : boosters == null ? List.<String>of() : boosters.getKeys(false)) {
                ConfigurationSection section = boosters.getConfigurationSection(key);
                // The type value must be the exact name of a BoosterType constant. Enum valueOf
                // throws for any other name, and for a missing value.
                BoosterType type = BoosterType.valueOf(section.getString("type"));
                ItemBuilder icon = new ItemBuilder(Material.EXP_BOTTLE).setName(section.getString("displayname"))
                        .addLoreLines("", "&7Owned: &a" + member.getTotalBoosters(type));
                // Adds one lore line per entry of the member's per-active-type counts, under the
                // owned total.
                member.getBoostersAmount(type).forEach((activeType, amount) -> icon.addLoreLines(" &8▪ &7" + activeType.getName() + ": &a" + amount));
                menu.addMenuClick(icon.addLoreLines("", "&a&lClick here&a to view"), click -> openTypeMenu(member, type), section.getInt("slot"));
            }

            ItemBuilder sort = new ItemBuilder(Material.getMaterial(getConfig().getString("gui.sort-item.material")))
                    .setName(getConfig().getString("gui.sort-item.name"));
            for (String line : getConfig().getStringList("gui.sort-item.lore")) {
                // Each lore line gets {current_sort} replaced with the name of the member's
                // current sorting.
                sort.addLoreLines(line.replace("{current_sort}", member.getBoosterSorting().getName()));
            }
            // Each click moves the sorting one step, to whatever next() returns.
            menu.addMenuClick(sort, click -> member.setBoosterSorting(member.getBoosterSorting().next()), rows * 9 - 1);

            // The value is read when the handler runs, and the click below stores its negation, so
            // each click flips the value that was shown. The casts require the BoosterMember to
            // also be a Member.
            boolean confirm = Core.getSettingManager().getValue((Member) member, confirmationSetting);
            ItemBuilder setting = new ItemBuilder(confirmationSetting.getMaterial()).setName("&e&l" + confirmationSetting.getName())
                    .addLoreLines(confirmationSetting.getDescription())
                    .addLoreLines("", " &8▪ &7Currently: " + (confirm ? "&aEnabled" : "&cDisabled"), "&a&lClick here&a to switch");
            menu.addMenuClick(setting, click -> Core.getSettingManager().setValue((Member) member, confirmationSetting, !confirm), rows * 9 - 9);
        });
        menu.openMenu((Member) member);
    }

    // The member's boosters of one type, in his chosen order; clicking one activates it.
    public void openTypeMenu(BoosterMember member, BoosterType type) {
        // Six rows make 54 slots, which is why the loop stops at 54. Boosters past the 54th are
        // not shown.
        SynerenMenu<Member> menu = new SynerenMenu<>(type.getName() + " Boosters", 6);
        menu.setUpdateHandler(() -> {
            List<Booster> owned = member.getOwnedBoosterFromType(type);
            // Slot index equals list index, so the first owned booster sits in slot 0.
            for (int slot = 0; slot < Math.min(owned.size(), 54); slot++) {
                Booster booster = owned.get(slot);
                menu.addMenuClick(new ItemBuilder(Material.EXP_BOTTLE).setName("&e&l" + booster.getDisplayName())
                        .addLoreLines("&7Lasts " + DurationFormatter.LONG.formatMillis(booster.getDuration()), "&a&lClick here&a to activate"),
                        click -> requestActivation(member, booster), slot);
            }
        });
        menu.openMenu((Member) member);
    }

    // At once, or through a yes/no menu when the member turned the confirmation setting on.
    public void requestActivation(BoosterMember member, Booster booster) {
        Member player = (Member) member;
        // Closes whichever menu was open before activating or opening the confirmation menu.
        player.closeInventory();
        // Activates at once when no settings service exists, or when the member's value is off.
        // That includes a member with no stored value whose setting default is off.
        if (Core.getSettingManager() == null || !Core.getSettingManager().getValue(player, confirmationSetting)) {
            activate(member, booster);
            return;
        }
        SynerenMenu<Member> menu = new SynerenMenu<>("Confirm Activation", 3);
        menu.setUpdateHandler(() -> {
            // Slots 11 and 15 of the 3-row menu lie in the middle row, columns 3 and 7 counted
            // from 1.
            menu.addMenuClick(new ItemBuilder(Material.STAINED_CLAY, 1, (short) 5).setName("&a&lActivate " + booster.getDisplayName()), click -> {
                player.closeInventory();
                activate(member, booster);
            }, 11);
            menu.addMenuClick(new ItemBuilder(Material.STAINED_CLAY, 1, (short) 14).setName("&c&lCancel"), click -> player.closeInventory(), 15);
        });
        menu.openMenu(player);
    }

    // Takes one of the booster from the member and starts it on this server.
    public void activate(BoosterMember member, Booster booster) {
        // The count is checked again here because the confirmation menu can be clicked after the
        // member's count has changed. An absent key or a count below 1 does nothing.
        if (member.getBoosters().getOrDefault(booster, 0) < 1) return;
        member.removeBooster(booster);
        ActiveBooster activeBooster = booster.activate(member);
        activeBoosters.add(activeBooster);
        // The event fires after the booster is in the list, so listeners already see it in
        // getActiveBoosters.
        Bukkit.getPluginManager().callEvent(new BoosterActivateEvent(member, activeBooster));
    }

    public List<ActiveBooster> getActiveBoosters() {
        // Returns the internal list itself, after removing the expired entries, so callers that
        // change it change the module's state.
        activeBoosters.removeIf(ActiveBooster::isExpired);
        return activeBoosters;
    }

    // The running boosters of that type (any type for null) that apply to the member.
    private List<ActiveBooster> getApplying(BoosterMember member, BoosterType type) {
        // Works on a copy, so the filter below does not drop boosters from the module's own list.
        List<ActiveBooster> applying = new ArrayList<>(getActiveBoosters());
        // A null type keeps every type. A member that is not a Player is checked with a null UUID.
        applying.removeIf(active -> (type != null && active.getType() != type)
                || !active.appliesTo(member instanceof Player player ? player.getUniqueId() : null));
        return applying;
    }

    // The extra factor on top of the base reward, 0 when no booster applies.
    public double getMultiplier(BoosterMember member, BoosterType type) {
        // Adds up the multipliers of the applying boosters. For example, boosters of 0.5 and 1.0
        // give 1.5, and an empty list gives 0.
        return getApplying(member, type).stream().mapToDouble(active -> active.getBooster().getMultiplier()).sum();
    }

    // The message, with the boosters behind it as hover text.
    public void sendBoostedHoverMessage(BoosterMember member, String message, BoosterType currency) {
        // A header line, then one line per applying booster with its name and its time left.
        StringBuilder hover = new StringBuilder("&e&lActive Boosters");
        for (ActiveBooster active : getApplying(member, currency)) {
            hover.append("\n&7").append(active.getBooster().getDisplayName()).append(" &8- &a").append(DurationFormatter.LONG.formatMillis(active.getTimeLeft()));
        }
        TextComponent text = new TextComponent(TextComponent.fromLegacyText(Util.color(message)));
        text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(Util.color(hover.toString()))));
        // The component is built in every case, but only a Player receives it.
        if (member instanceof Player player) player.spigot().sendMessage(text);
    }

    public void sendBoostedHoverMessage(BoosterMember member, String message) {
        // A null currency makes getApplying keep boosters of every type.
        sendBoostedHoverMessage(member, message, null);
    }

    // The member's owned boosters per type, counted per active type.
    public void sendBoostersFull(BoosterMember member) {
        // Members that are not players get nothing.
        if (!(member instanceof Player player)) return;
        player.sendMessage(Util.color("&e&lYour Boosters &7(" + member.getTotalBoosters() + ")"));
        for (BoosterType type : BoosterType.values()) {
            // The per-active-type counts follow the type total in the map's string form.
            player.sendMessage(Util.color(" &8▪ &7" + type.getName() + ": &a" + member.getTotalBoosters(type) + " &7" + member.getBoostersAmount(type)));
        }
    }
}
