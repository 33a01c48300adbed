package net.syneren.common.modules.modules.mobheads;

import java.util.EnumMap;
import java.util.Map;

import net.syneren.common.modules.core.ModuleConfig;
import net.syneren.common.modules.core.types.CommonModule;
import net.syneren.common.modules.modules.mobheads.manager.MobHead;
import net.syneren.common.utils.Chance;
import net.syneren.common.utils.mob.MobType;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * One head per mob type, dropped through the drop item at its chance (config chances.<MOB TYPE>,
 * percent) when a mob dies.
 */
public class MobHeads extends CommonModule implements Listener {

    private static final Map<EntityType, MobHead> HEADS = new EnumMap<>(EntityType.class);

    // Set here rather than in onEnable, so a drop item hooked before enabling stays.
    private MobDeathDropItem dropItem = (entity, head, amount) ->
            entity.getWorld().dropItemNaturally(entity.getLocation(), head.getType().getHead(amount));

    @Override
    public ModuleConfig setupConfig() {
        return new ModuleConfig(this) {
            @Override
            public void addToFile(FileConfiguration file) {
                for (MobType type : MobType.values()) file.addDefault("chances." + type.name(), 1.0D);
            }
        };
    }

    @Override
    public void onEnable() {
        for (MobType type : MobType.values()) {
            HEADS.put(type.getEntityType(), new MobHead(type, getConfig().getDouble("chances." + type.name())));
        }
        registerListener(this);
    }

    @Override
    public void onDisable() {
        HEADS.clear();
    }

    public void setDropItem(MobDeathDropItem dropItem) {
        this.dropItem = dropItem;
    }

    // Null when the type has no head.
    public static MobHead getMobHeadByEntityType(EntityType type) {
        return HEADS.get(type);
    }

    @EventHandler
    public void onDeath(EntityDeathEvent e) {
        MobHead head = getMobHeadByEntityType(e.getEntity().getType());
        if (head != null && Chance.chance(head.getChance())) dropItem.drop(e.getEntity(), head, 1);
    }
}
