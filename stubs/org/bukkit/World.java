// Stand-in for the Bukkit API: flat ground at y 63, or a roof over all of it.
package org.bukkit;

public class World {
    private int highestBlockY = 63;
    private long time;
    private boolean storm;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time % 24000L;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public void setHighestBlockY(int y) {
        highestBlockY = y;
    }

    public int getHighestBlockYAt(Location location) {
        return highestBlockY;
    }
}
