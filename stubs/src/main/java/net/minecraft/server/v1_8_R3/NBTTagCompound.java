// Stand-in for the 1.8 server's NBTTagCompound.
package net.minecraft.server.v1_8_R3;

import java.util.HashMap;

public class NBTTagCompound implements Cloneable {
    private HashMap<String, Object> map = new HashMap<>();

    public boolean hasKey(String key) { return map.containsKey(key); }
    public boolean isEmpty() { return map.isEmpty(); }
    public void setString(String key, String value) { map.put(key, value); }
    public String getString(String key) { return map.get(key) instanceof String s ? s : ""; }
    public void setInt(String key, int value) { map.put(key, value); }
    public void setLong(String key, long value) { map.put(key, value); }
    public long getLong(String key) { return map.get(key) instanceof Number n ? n.longValue() : 0; }
    public boolean equals(Object o) { return o instanceof NBTTagCompound t && t.map.equals(map); }
    public int hashCode() { return map.hashCode(); }

    @SuppressWarnings("unchecked")
    public NBTTagCompound clone() {
        NBTTagCompound copy = new NBTTagCompound();
        copy.map = (HashMap<String, Object>) map.clone();
        return copy;
    }
}
