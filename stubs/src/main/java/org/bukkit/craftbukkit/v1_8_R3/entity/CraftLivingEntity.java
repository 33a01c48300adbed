// Stand-in for CraftBukkit 1.8's CraftLivingEntity.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.*;
import org.bukkit.Location;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.*;
import org.bukkit.potion.*;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private final Map<PotionEffectType, PotionEffect> potions = new LinkedHashMap<>();
    protected final PlayerInventory inventory = new PlayerInventory(this instanceof InventoryHolder h ? h : null);
    protected double health = 20, maxHealth = 20;
    protected Player killer;

    public CraftLivingEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
    }

    public double getHealth() { return health; }
    public double getMaxHealth() { return maxHealth; }
    public void damage(double amount) { damage(amount, null); }
    public EntityEquipment getEquipment() { return inventory; }
    public synchronized boolean hasPotionEffect(PotionEffectType type) { return potions.containsKey(type); }
    public synchronized void removePotionEffect(PotionEffectType type) { potions.remove(type); }
    public synchronized Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(potions.values()); }
    public Player getKiller() { return killer; }

    public void setHealth(double value) {
        if (value < 0 || value > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + value + ")");
        health = value;
        if (value == 0 && !dead) die();
    }

    /**
     * No check here; Bukkit rejects a maximum of zero or less.
     */
    public void setMaxHealth(double value) {
        maxHealth = value;
        health = Math.min(health, value);
    }

    /**
     * Each call here deals its full damage; in the game, an entity hit again during its no-damage
     * ticks takes only the amount by which the new hit exceeds the last one.
     */
    public void damage(double amount, Entity source) {
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, DamageCause.CUSTOM, amount) : new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount);
        if (dead || !event.callEvent()) return;
        if (source instanceof Player p) killer = p;
        health = Math.max(0, health - event.getFinalDamage());
        if (health == 0) die();
    }

    protected void die() {
        dead = true;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack[] items : new ItemStack[][]{inventory.getContents(), inventory.getArmorContents()}) for (ItemStack i : items) if (i != null) drops.add(i);
        EntityDeathEvent event = this instanceof CraftPlayer p ? new PlayerDeathEvent(p, drops, Math.min(p.level * 7, 100)) : new EntityDeathEvent(this, drops, getType().getTypeId() < 90 ? 5 : 1);
        event.callEvent();
        event.getDrops().forEach(i -> getWorld().dropItemNaturally(location, i));
        potions.clear();
        if (this instanceof CraftPlayer p) p.afterDeath();
        else remove();
    }

    // As in 1.8, an effect of a type already active is refused.
    public synchronized boolean addPotionEffect(PotionEffect effect) { return potions.putIfAbsent(effect.getType(), effect) == null; }
}
