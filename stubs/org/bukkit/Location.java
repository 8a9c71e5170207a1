// Stand-in for the Bukkit API: a position; the plug-in reads only its height.
package org.bukkit;

public class Location {
    private final int y;

    public Location(int y) {
        this.y = y;
    }

    public int getBlockY() {
        return y;
    }
}
