// Stand-in for Bukkit 1.8's Inventory (a class here).
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class Inventory {
    protected final ItemStack[] items;
    private final InventoryHolder holder;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.items = new ItemStack[size];
    }

    public int getSize() { return items.length; }
    public InventoryHolder getHolder() { return holder; }
    public List<HumanEntity> getViewers() { return viewers; }
    public ItemStack getItem(int index) { return items[index]; }
    public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType() == Material.AIR ? null : item.clone(); }
    public ItemStack[] getContents() { return Arrays.copyOf(items, getSize()); }
    public void clear() { Arrays.fill(items, null); }

    /**
     * Fills slots in index order, so an empty slot can take items before a later matching partial
     * stack; Bukkit fills matching partial stacks first.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            int left = add[i].getAmount();
            for (int s = 0; s < getSize() && left > 0; s++) {
                if (items[s] == null) items[s] = stack(add[i], 0);
                else if (!items[s].isSimilar(add[i])) continue;
                int moved = Math.max(0, Math.min(left, add[i].getType().getMaxStackSize() - items[s].getAmount()));
                items[s].setAmount(items[s].getAmount() + moved);
                left -= moved;
            }
            if (left > 0) leftover.put(i, stack(add[i], left));
        }
        return leftover;
    }

    private static ItemStack stack(ItemStack like, int amount) {
        ItemStack s = like.clone();
        s.setAmount(amount);
        return s;
    }
}
