// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit;

/** Players of the stand-in server stand at no particular place in their world. */
public class Location {
    /**
     * Keeps nothing, unlike Bukkit's Location.
     */
    public Location(World world, double x, double y, double z) {
    }
}
