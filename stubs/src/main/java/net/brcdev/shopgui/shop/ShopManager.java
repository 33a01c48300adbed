// Stands in for ShopGUI+'s shop manager (no shop GUIs are opened here).
package net.brcdev.shopgui.shop;

public class ShopManager {

    public void closeAllGuis() {
    }
}
