package net.syneren.common.utils.particles;

import org.bukkit.Bukkit;

/**
 * Lookups in the running server's versioned packages.
 */
public class ReflectionUtils {

    public enum PackageType {
        MINECRAFT_SERVER("net.minecraft.server"),
        CRAFTBUKKIT_INVENTORY("org.bukkit.craftbukkit", "inventory");

        private final String base;
        private final String suffix;

        PackageType(String base) {
            this(base, null);
        }

        PackageType(String base, String suffix) {
            this.base = base;
            this.suffix = suffix;
        }

        /** The version segment, such as v1_8_R3, from the package of the server's class. */
        private static String getServerVersion() {
            String name = Bukkit.getServer().getClass().getPackage().getName();
            return name.substring(name.lastIndexOf('.') + 1);
        }

        /** Loads a class by simple name (nested classes with '$') from this package. */
        public Class<?> getClass(String className) throws ClassNotFoundException {
            return Class.forName(base + "." + getServerVersion() + (suffix == null ? "" : "." + suffix) + "." + className);
        }
    }
}
