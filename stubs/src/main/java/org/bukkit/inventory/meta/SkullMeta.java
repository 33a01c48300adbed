// Stand-in for Bukkit 1.8's SkullMeta (a class here).
package org.bukkit.inventory.meta;

import java.util.Objects;

public class SkullMeta extends ItemMeta {
    private String owner;

    public String getOwner() { return owner; }
    /**
     * Accepts any name; Bukkit refuses over 16 characters.
     */
    public boolean setOwner(String owner) { this.owner = owner; return true; }
    public boolean equals(Object o) { return super.equals(o) && Objects.equals(((SkullMeta) o).owner, owner); }
    public int hashCode() { return super.hashCode() * 31 + Objects.hashCode(owner); }
}
