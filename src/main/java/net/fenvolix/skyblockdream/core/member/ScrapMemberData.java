package net.fenvolix.skyblockdream.core.member;

/**
 * A member's Eternal Scrap balance; it is stored with the member's row.
 */
public class ScrapMemberData {

    private final Runnable onChange;
    private int scrap;

    ScrapMemberData(Runnable onChange) {
        this.onChange = onChange;
    }

    public boolean hasEnoughScrap(int amount) {
        return scrap >= amount;
    }

    public void removeScrap(int amount) {
        scrap -= amount;
        onChange.run();
    }

    int getScrap() {
        return scrap;
    }

    void setScrap(int scrap) {
        this.scrap = scrap;
    }
}
