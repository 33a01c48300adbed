package net.syneren.common.modules.modules.boosters.objects.enums;

/**
 * The reward a booster raises, also called its currency.
 */
public enum BoosterType {

    MONEY("Money"),
    EXP("Exp"),
    STAR("Star");

    private final String name;

    BoosterType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
