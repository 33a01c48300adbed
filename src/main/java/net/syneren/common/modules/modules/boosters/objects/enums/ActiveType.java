package net.syneren.common.modules.modules.boosters.objects.enums;

/**
 * How far an activation reaches: only the member who activated it, or every player.
 */
public enum ActiveType {

    PERSONAL(1, "Personal"),
    GLOBAL(2, "Global");

    private final int id;
    private final String name;

    ActiveType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
