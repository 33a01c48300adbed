// Stands in for ShopGUI+'s shop manager: the shop GUIs it opened.
package net.brcdev.shopgui.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class ShopManager {

    private final List<Inventory> openGuis = new CopyOnWriteArrayList<>();

    public void openGui(Player player, Inventory gui) {
        openGuis.add(gui);
        player.openInventory(gui);
    }

    public void closeAllGuis() {
        for (Inventory gui : openGuis) {
            for (HumanEntity viewer : new ArrayList<>(gui.getViewers())) {
                viewer.closeInventory();
            }
        }
        openGuis.clear();
    }
}
