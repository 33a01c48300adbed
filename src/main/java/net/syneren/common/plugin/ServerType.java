package net.syneren.common.plugin;

/**
 * The network a server runs for.
 */
public enum ServerType {

    FENVOLIX("Fenvolix");

    private final String name;

    ServerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
