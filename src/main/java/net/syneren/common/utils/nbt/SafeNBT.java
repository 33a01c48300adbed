package net.syneren.common.utils.nbt;

import java.lang.reflect.Method;

import net.syneren.common.utils.particles.ReflectionUtils.PackageType;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Custom NBT tags of a stack, read and written by reflection on the server's item and tag
 * classes. Reflection failures never escape: readers then answer as for a missing key, writers
 * do nothing and apply hands back the stack unchanged.
 */
public class SafeNBT {

    private final Object tag;

    private SafeNBT(Object tag) {
        this.tag = tag;
    }

    /** The stack's tags, or a new empty compound; null only for a null or air stack. */
    public static SafeNBT get(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return null;
        try {
            Object nms = asNMSCopy(item);
            Object tag = (Boolean) nms.getClass().getMethod("hasTag").invoke(nms) ? nms.getClass().getMethod("getTag").invoke(nms) : null;
            return new SafeNBT(tag != null ? tag : PackageType.MINECRAFT_SERVER.getClass("NBTTagCompound").getConstructor().newInstance());
        } catch (ReflectiveOperationException | RuntimeException e) {
            return new SafeNBT(null);
        }
    }

    private static Object asNMSCopy(ItemStack item) throws ReflectiveOperationException {
        return PackageType.CRAFTBUKKIT_INVENTORY.getClass("CraftItemStack").getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        if (tag == null) return null;
        try {
            Method method = tag.getClass().getMethod(name, types);
            return method.invoke(tag, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    public boolean hasKey(String key) {
        return Boolean.TRUE.equals(call("hasKey", new Class<?>[]{String.class}, key));
    }

    /** Null when the key is absent. */
    public String getString(String key) {
        return hasKey(key) ? (String) call("getString", new Class<?>[]{String.class}, key) : null;
    }

    public long getLong(String key) {
        Object value = call("getLong", new Class<?>[]{String.class}, key);
        return value == null ? 0 : (Long) value;
    }

    public void setString(String key, String value) {
        call("setString", new Class<?>[]{String.class, String.class}, key, value);
    }

    public void setInt(String key, int value) {
        call("setInt", new Class<?>[]{String.class, int.class}, key, value);
    }

    public void setLong(String key, long value) {
        call("setLong", new Class<?>[]{String.class, long.class}, key, value);
    }

    /** A copy of the stack that carries these tags. */
    public ItemStack apply(ItemStack item) {
        if (tag == null) return item;
        try {
            Object nms = asNMSCopy(item);
            nms.getClass().getMethod("setTag", tag.getClass()).invoke(nms, tag);
            return (ItemStack) PackageType.CRAFTBUKKIT_INVENTORY.getClass("CraftItemStack").getMethod("asBukkitCopy", nms.getClass()).invoke(null, nms);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return item;
        }
    }
}
