/*
 * Holds one shared AbstractSpawners instance, created on the first getSpawners call unless
 * setSpawners supplied one first; unregister forwards only when an instance exists.
 */
package net.syneren.common.spawners;

public class Spawners {

    private static AbstractSpawners spawners;

    public static AbstractSpawners getSpawners() {
        if (spawners == null) {
            spawners = new AbstractSpawners<>();
        }
        return spawners;
    }

    public static void unregister() {
        if (spawners != null) {
            spawners.unregister();
        }
    }

    public static void setSpawners(AbstractSpawners spawners) {
        Spawners.spawners = spawners;
    }
}
