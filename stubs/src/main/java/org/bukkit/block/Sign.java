// Stand-in for Bukkit 1.8's block Sign (a class here).
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;

    Sign(Block block) {
        super(block);
        lines = block.lines.clone();
    }

    public String[] getLines() { return lines; }
    public String getLine(int index) { return lines[index]; }
    public void setLine(int index, String line) { lines[index] = line; }

    public boolean update(boolean force) {
        boolean result = super.update(force);
        if (result) block.lines = lines.clone();
        return result;
    }
}
