// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.scoreboard;

public interface Scoreboard {
    /** Refuses a name already on this board with an IllegalArgumentException. */
    Objective registerNewObjective(String name, String criteria);

    /** Refuses a name already on this board with an IllegalArgumentException. */
    Team registerNewTeam(String name);
}
