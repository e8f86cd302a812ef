// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    /** Null until the server's first world has loaded. */
    ScoreboardManager getScoreboardManager();
}
