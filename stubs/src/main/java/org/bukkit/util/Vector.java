// Stand-in for Bukkit 1.8's Vector.
package org.bukkit.util;

/**
 * Has no getters, unlike Bukkit's Vector with getX, getY and getZ.
 */
public class Vector {
    private double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
}
