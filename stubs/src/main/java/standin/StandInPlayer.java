// Stand-in (see README): a player on the stand-in server, with its inventory.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class StandInPlayer implements Player {
    private static final String[] ARMOUR = {"head", "chest", "legs", "feet"};

    final Items items = new Items();
    final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    final Set<String> nodes = new HashSet<>();
    private final String name;
    private final PrintStream out;
    World world;
    double health = 20;
    int fireTicks;
    Player killer;
    Scoreboard board;
    boolean online;

    StandInPlayer(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        // This is always the world's origin, since no position is kept here, while a server gives
        // the player's actual position.
        return new Location(world, 0, 0, 0);
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public void setHealth(double health) {
        // Any value is taken here, while Bukkit throws IllegalArgumentException for health below 0
        // or above the maximum.
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        // This is fixed at 20, while a server returns the player's own maximum, which plug-ins can
        // change.
        return 20;
    }

    @Override
    public PlayerInventory getInventory() {
        return items;
    }

    @Override
    public int getStatistic(Statistic statistic) {
        return statistics.getOrDefault(statistic, 0);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.println("[" + name + "] sound " + sound + " " + volume + " " + pitch);
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        board = scoreboard;
    }

    /**
     * This does nothing here, while a server resends the inventory to the client.
     */
    @Override
    public void updateInventory() {
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    /** The nodes the player joined with, or every node when one of them is op. */
    @Override
    public boolean hasPermission(String node) {
        return nodes.contains("op") || nodes.contains(node.toLowerCase());
    }

    /** World, health, fire ticks, armour, each filled slot, then the sidebar of the player's board. */
    String look() {
        StringBuilder text = new StringBuilder(name + " in " + world.getName() + ", health " + health + ", fire ticks " + fireTicks + "\n");
        for (int i = 0; i < ARMOUR.length; i++) {
            if (filled(items.armour[i])) {
                text.append("  ").append(ARMOUR[i]).append(": ").append(items.armour[i]).append("\n");
            }
        }
        for (int i = 0; i < items.slots.length; i++) {
            if (filled(items.slots[i])) {
                text.append("  slot ").append(i).append(": ").append(items.slots[i]).append("\n");
            }
        }
        return text.append("  ").append(board == null ? new Board() : board).toString();
    }

    private static boolean filled(ItemStack item) {
        return item != null && item.getType() != Material.AIR;
    }

    static class Items implements PlayerInventory {
        final ItemStack[] slots = new ItemStack[36];
        final ItemStack[] armour = new ItemStack[4];

        @Override
        public void setItem(int index, ItemStack item) {
            slots[index] = item;
        }

        /** Empties the slots and the armour. */
        @Override
        public void clear() {
            Arrays.fill(slots, null);
            Arrays.fill(armour, null);
        }

        @Override
        public void setHelmet(ItemStack helmet) {
            armour[0] = helmet;
        }

        @Override
        public void setChestplate(ItemStack chestplate) {
            armour[1] = chestplate;
        }

        @Override
        public void setLeggings(ItemStack leggings) {
            armour[2] = leggings;
        }

        @Override
        public void setBoots(ItemStack boots) {
            armour[3] = boots;
        }

        /** Every filled slot and armour piece: what falls when the player dies. */
        List<ItemStack> all() {
            List<ItemStack> all = new ArrayList<>();
            for (ItemStack item : slots) {
                if (filled(item)) {
                    all.add(item);
                }
            }
            for (ItemStack item : armour) {
                if (filled(item)) {
                    all.add(item);
                }
            }
            return all;
        }
    }
}
