// Stand-in for Bukkit 1.8's EntityType (1.8 names and type ids).
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM(1), PRIMED_TNT(20), ARMOR_STAND(30), CREEPER(50), SKELETON(51), SPIDER(52), ZOMBIE(54), SLIME(55),
    GHAST(56), PIG_ZOMBIE(57), ENDERMAN(58), CAVE_SPIDER(59), SILVERFISH(60), BLAZE(61), MAGMA_CUBE(62),
    WITHER(64), WITCH(66), ENDERMITE(67), GUARDIAN(68), PIG(90), SHEEP(91), COW(92), CHICKEN(93), SQUID(94), WOLF(95),
    MUSHROOM_COW(96), SNOWMAN(97), OCELOT(98), IRON_GOLEM(99), HORSE(100), RABBIT(101), VILLAGER(120), LIGHTNING(-1), PLAYER(-1);

    private final short typeId;

    EntityType(int typeId) {
        this.typeId = (short) typeId;
    }

    public short getTypeId() { return typeId; }
    public boolean isAlive() { return this == PLAYER || this == ARMOR_STAND || typeId >= 50; }

    public static EntityType fromId(int id) {
        for (EntityType t : values()) if (t.typeId == id && id > 0) return t;
        return null;
    }
}
