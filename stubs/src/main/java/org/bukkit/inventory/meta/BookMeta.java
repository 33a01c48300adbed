// Stand-in for Bukkit 1.8's BookMeta (a class here).
package org.bukkit.inventory.meta;

import java.util.*;

public class BookMeta extends ItemMeta {
    private String title;
    protected List<String> pages = new ArrayList<>();

    public List<String> getPages() { return new ArrayList<>(pages); }
    public String getTitle() { return title; }
    public boolean setTitle(String title) { this.title = title; return true; }
    /**
     * Ignores the author, which Bukkit stores for getAuthor().
     */
    public void setAuthor(String author) { }

    public BookMeta clone() {
        BookMeta m = (BookMeta) super.clone();
        m.pages = getPages();
        return m;
    }
}
