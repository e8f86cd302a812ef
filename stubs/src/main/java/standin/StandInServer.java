// Stand-in (see README) for a Bukkit server of the 1.8.8 to 1.12.2 era: it loads the plug-ins in plugins/,
// runs their events, commands, scheduler and scoreboards for players it makes up, and takes one action a
// line at its console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final PrintStream out;
    private final Logger log = Logger.getAnonymousLogger();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final List<Consumer<Event>> handlers = new ArrayList<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private ScoreboardManager scoreboards;
    private long currentTick;
    private int lastTaskId;
    private int runningTaskId = -1;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.println("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** A server that runs in folder (its plugins/ holds the plug-ins' data) and prints to out. */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String from = record.getLoggerName() == null ? "" : "[" + record.getLoggerName() + "] ";
                out.println("[" + record.getLevel() + "] " + from + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
    }

    /** Runs in the current folder on the jars in its plugins/, one console action a line from standard input. */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        List<URL> jars = new ArrayList<>();
        File[] files = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : files == null ? new File[0] : files) {
            jars.add(jar.toURI().toURL());
        }
        server.start(jars);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
    }

    /** Loads the plug-ins, then the worlds (and with them the scoreboard manager), then enables the plug-ins. */
    public void start(List<URL> jars) {
        Bukkit.setServer(this);
        // Plug-ins load and enable in the order given, and depend and softdepend in plugin.yml are
        // ignored, while a server puts each plug-in after those it depends on.
        for (URL jar : jars) {
            load(jar);
        }
        world("world");
        scoreboards = Board::new;
        for (JavaPlugin plugin : plugins) {
            log.info("Enabling " + plugin.getName());
            // Only RuntimeException is caught, so an Error from onEnable ends start, while the
            // Bukkit loader logs any Throwable and goes on.
            try {
                plugin.onEnable();
            } catch (RuntimeException e) {
                log.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            }
        }
    }

    private void load(URL jar) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar}, getClass().getClassLoader());
            Map<String, Object> description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            String name = (String) description.get("name");
            log.info("Loading " + name + " " + description.get("version"));
            JavaPlugin plugin = loader.loadClass((String) description.get("main")).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
            Logger logger = Logger.getLogger(name);
            logger.setParent(log);
            plugin.init(name, new File(folder, "plugins/" + name), loader, logger);
            Object declared = description.get("commands");
            if (declared instanceof Map) {
                for (Object command : ((Map<?, ?>) declared).keySet()) {
                    // A later plug-in that declares the same command takes it over here, while on
                    // a server the first keeps the plain name and the later one is reached only
                    // with its plug-in name as a prefix.
                    commands.put(command.toString().toLowerCase(), plugin);
                }
            }
            plugins.add(plugin);
        } catch (Exception | LinkageError e) {
            log.log(Level.SEVERE, "Could not load " + jar, e);
        }
    }

    /** Disables the plug-ins; a second call does nothing. */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            log.info("Disabling " + plugin.getName());
            // An exception from onDisable is not caught here, so it ends stop and the remaining
            // plug-ins are never disabled, while a server logs it and goes on; the handlers also
            // stay registered.
            plugin.onDisable();
        }
        plugins.clear();
        tasks.clear();
    }

    /** Does one console action (see README); a wrong one is answered with what is wrong. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join":
                    join(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
                    break;
                case "world":
                    online(words[1]).world = world(words[2]);
                    fire(new PlayerChangedWorldEvent(online(words[1])));
                    break;
                case "give":
                    give(online(words[1]), new ItemStack(Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
                    break;
                case "hurt":
                    online(words[1]).health = Double.parseDouble(words[2]);
                    online(words[1]).fireTicks = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                    break;
                case "kill":
                    kill(online(words[1]), online(words[2]));
                    break;
                case "mob":
                    fire(new EntityDeathEvent(zombie(online(words[1])), new ArrayList<>()));
                    break;
                case "respawn":
                    online(words[1]).health = 20;
                    fire(new PlayerRespawnEvent(online(words[1])));
                    break;
                case "drop":
                    drop(online(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 0);
                    break;
                case "quit":
                    fire(new PlayerQuitEvent(online(words[1])));
                    online(words[1]).online = false;
                    break;
                case "cmd":
                    command(words[1].equals("console") ? console : online(words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
                    break;
                case "tick":
                    tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                    break;
                case "look":
                    out.print(player(words[1]).look());
                    break;
                case "":
                    break;
                default:
                    out.println("Unknown action " + words[0]);
            }
        } catch (RuntimeException e) {
            out.println("Cannot " + line + ": " + e);
        }
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, key -> () -> key);
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " has never joined");
        }
        return player;
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = player(name);
        if (!player.online) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** A player who joins again keeps its inventory and statistics, and holds the nodes it joins with now. */
    private void join(String name, String world, String[] nodes) {
        StandInPlayer player = players.computeIfAbsent(name, key -> new StandInPlayer(key, out));
        player.world = world(world);
        player.board = null;
        player.nodes.clear();
        for (String node : nodes) {
            player.nodes.add(node.toLowerCase());
        }
        player.online = true;
        fire(new PlayerJoinEvent(player));
    }

    private void give(StandInPlayer player, ItemStack item) {
        for (int slot = 0; slot < player.items.slots.length; slot++) {
            if (player.items.slots[slot] == null) {
                player.items.slots[slot] = item;
                return;
            }
        }
        throw new IllegalStateException(player.getName() + " has no empty slot");
    }

    /** The victim's items fall unless the death event clears its drops; then the statistics go up. */
    private void kill(StandInPlayer killer, StandInPlayer victim) {
        victim.killer = killer;
        List<ItemStack> drops = victim.items.all();
        fire(new PlayerDeathEvent(victim, drops));
        for (ItemStack item : drops) {
            out.println(victim.getName() + " dropped " + item);
        }
        victim.items.clear();
        victim.health = 0;
        victim.statistics.merge(Statistic.DEATHS, 1, Integer::sum);
        killer.statistics.merge(Statistic.PLAYER_KILLS, 1, Integer::sum);
    }

    /** A zombie, beside the killer, that has just been killed by it. */
    private static LivingEntity zombie(StandInPlayer killer) {
        return new LivingEntity() {
            @Override
            public World getWorld() {
                return killer.world;
            }

            @Override
            public Location getLocation() {
                return killer.getLocation();
            }

            @Override
            public EntityType getType() {
                return EntityType.ZOMBIE;
            }

            @Override
            public void setFireTicks(int ticks) {
            }

            @Override
            public Player getKiller() {
                return killer;
            }

            @Override
            public void setHealth(double health) {
            }

            @Override
            public double getMaxHealth() {
                return 20;
            }
        };
    }

    private void drop(StandInPlayer player, int slot) {
        ItemStack item = player.items.slots[slot];
        if (item == null) {
            throw new IllegalArgumentException("slot " + slot + " is empty");
        }
        PlayerDropItemEvent event = new PlayerDropItemEvent(player);
        fire(event);
        if (event.isCancelled()) {
            out.println("drop cancelled");
        } else {
            player.items.slots[slot] = null;
            out.println(player.getName() + " dropped " + item);
        }
    }

    private void command(CommandSender sender, String name, String[] args) {
        JavaPlugin plugin = commands.get(name.toLowerCase());
        if (plugin == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        try {
            // The result of onCommand is dropped, and the permission, usage and aliases from
            // plugin.yml are not used, while a server refuses senders without the permission and
            // sends the usage when onCommand returns false.
            plugin.onCommand(sender, new Command(name.toLowerCase()) {
            }, name, args);
        } catch (RuntimeException e) {
            log.log(Level.SEVERE, "Unhandled exception executing command " + name + " in " + plugin.getName(), e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    private void fire(Event event) {
        for (Consumer<Event> handler : handlers) {
            handler.accept(event);
        }
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboards;
    }

    /** Each public @EventHandler method of the listener gets every event its parameter type takes. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, and the priority and ignoreCancelled of
        // @EventHandler are ignored, so handlers run in the order they were registered, while
        // Bukkit also takes the class's non-public handler methods and orders handlers by
        // priority.
        for (Method method : listener.getClass().getMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (!method.isAnnotationPresent(EventHandler.class) || parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                continue;
            }
            handlers.add(event -> {
                if (!parameters[0].isInstance(event)) {
                    return;
                }
                try {
                    method.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    log.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + plugin.getName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 or below runs the task only once here, while Bukkit turns a period of 0
        // into 1, so the task repeats every tick.
        return schedule(task, delay, period).id;
    }

    private Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(++lastTaskId, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.removeIf(task -> task.id == taskId);
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        return runningTaskId == taskId;
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.next > currentTick || !tasks.contains(task)) {
                    continue;
                }
                if (task.period > 0) {
                    task.next += task.period;
                } else {
                    tasks.remove(task);
                }
                runningTaskId = task.id;
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    log.log(Level.WARNING, "Task #" + task.id + " generated an exception", e);
                } finally {
                    runningTaskId = -1;
                }
            }
        }
    }

    private static class Task implements BukkitTask {
        final int id;
        final Runnable runnable;
        final long period;
        long next;

        Task(int id, Runnable runnable, long next, long period) {
            this.id = id;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
