// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
    AQUA, GOLD, GRAY, GREEN, RED, YELLOW;

    /** The section sign and the colour's code. */
    @Override
    public String toString() {
        return "\u00a7" + "b67ace".charAt(ordinal());
    }
}
