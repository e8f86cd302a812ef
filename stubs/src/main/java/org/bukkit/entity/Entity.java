// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    World getWorld();

    Location getLocation();

    EntityType getType();

    void setFireTicks(int ticks);
}
