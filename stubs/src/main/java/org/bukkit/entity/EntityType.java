// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE
}
