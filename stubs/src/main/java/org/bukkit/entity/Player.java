// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends LivingEntity, CommandSender {
    Player getPlayer();

    String getName();

    PlayerInventory getInventory();

    int getStatistic(Statistic statistic);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void setScoreboard(Scoreboard scoreboard);

    void updateInventory();
}
