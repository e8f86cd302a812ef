/*
 * Runs a PvP plugin on Bukkit. It sets config defaults at enable, then reacts to joins, respawns,
 * world changes, deaths and item drops, and gates nearly every effect on the player's world being
 * in the allowed-worlds list. A sidebar scoreboard is built per player from templates, and one
 * repeating task cycles its title across every objective stored in the titled map, with titleIndex
 * as the shared cursor. Kits under the kits section are rebuilt from config on each use and given
 * to players holding apk.kits.<kit>: a few ticks after join, respawn or world change, or at once
 * by /apk kit. The handlers and scheduled tasks all run on the main server thread, which is where
 * titleIndex and titled are read and changed.
 */
package com.ixsario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Acts as both the plugin and its own event listener. Its handlers share the config through
 * getConfig, which reads the copy held in memory, so edits to the file on disk take effect only
 * after apk-reload.
 */
public class Main extends JavaPlugin implements Listener{

	public String test;
	public Inventory kitsinventory;
	/**
	 * Cursor into the title list for the next animation frame. One value serves all players, so
	 * resetting it anywhere restarts the cycle on every sidebar at once.
	 */
	public Integer titleIndex = 0;
	/** The id of the running title animation's task, the one task that stopAnimatedBoard cancels. */
	public int titleTask = -1;
	/** Each player's newest sidebar objective, by name: the title animation sets the title of each. */
	public Map<String, Objective> titled = new HashMap<String, Objective>();

	//Enable plugin
	public void onEnable() {
		
		// Listener and owning plugin are the same object, so this one call registers every
		// @EventHandler method of the class; without it none of them would fire.
		Bukkit.getPluginManager().registerEvents(this, this);
		
		// Title frames shown in turn by the animation task; their '&' codes become section signs
		// only when a frame is displayed.
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("&4&lPvP");
		titles.add("&c&lPvP");
		
		// Sidebar templates, top line first. Scoreboard entries are keyed by their text, so each
		// blank or divider line needs text of its own. The two dividers differ by a repeated
		// colour code, and the blanks use '&r &r' and '&a', which keeps four separate rows instead
		// of merging equal ones into one.
		ArrayList<String> content = new ArrayList<String>();
		content.add("&7&7&m------------------------");
		// The placeholders %player%, %player_kills% and %player_deaths% are filled in once when a
		// board is built, so the numbers stay as they were until the board is rebuilt on join,
		// kill or reload.
		content.add("&3IGN &a> &6%player%");
		content.add("&r &r");
		content.add("&3Kills &a> &6%player_kills%");
		content.add("&a");
		content.add("&3Deaths &a> &6%player_deaths%");
		content.add("&7&m------------------------");
		
		// Each addDefault answers reads of a path the loaded file lacks. allowed-worlds and kits
		// get no default, so without them in the file the world checks never match and the kit
		// code finds no kits section.
		getConfig().addDefault("disable-itemdrop", true);
		getConfig().addDefault("enable-scoreboard", true);
		// A list default; the animation reads it back with getStringList.
		getConfig().addDefault("scoreboard.title.text", titles);
		// Ticks between title frames, also used as the first delay; it is read only when the
		// animation task is scheduled.
		getConfig().addDefault("scoreboard.title.interval", 10);
		getConfig().addDefault("scoreboard.other.text", content);
		getConfig().addDefault("heal-killer", true);
		// Read as names of SoundManager.Sounds constants, not Bukkit Sound names; volume and pitch
		// are read with getInt.
		getConfig().addDefault("Sounds.die-sound", "GHAST_SCREAM2");
		getConfig().addDefault("Sounds.die-volume", 1);
		getConfig().addDefault("Sounds.die-pitch", 0);
		getConfig().addDefault("Sounds.kill-sound", "NOTE_PLING");
		getConfig().addDefault("Sounds.kill-volume", 1);
		getConfig().addDefault("Sounds.kill-pitch", 0);
		// These three toggles gate kit giving on join, respawn and world change only; the
		// scoreboard and the inventory clearing on join ignore them.
		getConfig().addDefault("Events.onJoin", true);
		getConfig().addDefault("Events.onRespawn", true);
		getConfig().addDefault("Events.onWorldchange", true);
		getConfig().options().copyDefaults(true);
	        // Writes the config.yml bundled in the plugin jar only when no config file exists yet,
	        // so an edited file is never overwritten here.
	        saveDefaultConfig();
		
		getLogger().info("IxsaRio Enabled!");
		
	}
	
	//Disable plugin
	public void onDisable() {
		
		getLogger().info("IxsaRio Disabled!");
		
	}
	
	  @EventHandler
	  public void onPlayerDeath(PlayerDeathEvent e)
	  {
		  
		  
		  
	  }
	
	  //Event -> Entity Death
	  @EventHandler
	  public void onEntityDeath(EntityDeathEvent e)
	  {
		  
	    // The guards run in this order so each later getter is called on a result already known to
	    // be non-null.
	    if (e == null) {
	      return;
	    }
	    if (e.getEntity() == null) {
	      return;
	    }
	    if (e.getEntity().getType() == null) {
	      return;
	    }
	    // getKiller names only a player killer, so deaths from falls, fire or mobs return here and
	    // nothing below runs.
	    if (e.getEntity().getKiller() == null) {
	      return;
	    }
	    if (e.getEntity().getKiller().getType() == null) {
	      return;
	    }
	    // Passes only when a player killed a player, as the cast on the next line needs the dead
	    // entity to be the player; a mob's death is left alone.
	    if ((e.getEntity().getType() == EntityType.PLAYER) && (e.getEntity().getKiller().getType() == EntityType.PLAYER))
	    {
	    	// The victim. The killer is read again from the event each time it is needed below.
	    	Player p = (Player) e.getEntity();
	    	
			// Each list entry is compared with the victim's world name, ignoring case. With no
			// list nothing below runs, and a world listed twice runs the whole block twice.
			List<String> worldlist = getConfig().getStringList("allowed-worlds");
        	for (String world: worldlist) { 
        		if (p.getPlayer().getWorld().getName().equalsIgnoreCase(world)) {
        			// Clears the items the victim would drop; the experience is held apart by the
        			// event and is not touched.
        			if (getConfig().getBoolean("disable-itemdrop") == true)
        			{
        				e.getDrops().clear();
        			}
        			// Restores the killer to their own max health and puts out any fire on them,
        			// so the killer leaves the fight at full health.
        			if (this.getConfig().getBoolean("heal-killer") == true)
        			{
        			    e.getEntity().getKiller().setHealth(e.getEntity().getKiller().getMaxHealth());
        			    e.getEntity().getKiller().setFireTicks(0);
        			}
        			
        			//Kill and death sounds
        			try {
			    		// playSound on a player plays only to that player, at their own location,
			    		// so each side hears just their own sound.
			    		Player k = e.getEntity().getKiller();
			    		// Sound names go through SoundManager.Sounds, and volume and pitch are
			    		// read as whole numbers, so 0.5 cannot be set.
			    		k.playSound(k.getLocation(), SoundManager.Sounds.valueOf(getConfig().getString("Sounds.kill-sound")).bukkitSound(), getConfig().getInt("Sounds.kill-volume"), getConfig().getInt("Sounds.kill-pitch"));
			    		// Shares one try with the kill sound, so a kill-sound name that valueOf
			    		// rejects also skips this one. valueOf needs the exact constant name,
			    		// upper case included, and any failure is dropped without a message.
			    		p.playSound(p.getLocation(), SoundManager.Sounds.valueOf(getConfig().getString("Sounds.die-sound")).bukkitSound(), getConfig().getInt("Sounds.die-volume"), getConfig().getInt("Sounds.die-pitch"));
        			}	catch(Exception e1) {}
        			
        			// The rebuilt board goes to the victim, not the killer, with their statistics
        			// as read at this moment.
        			if (getConfig().getBoolean("enable-scoreboard") == true)
        			{
        			    // A new board on each rebuild; the player keeps the old one until the
        			    // delayed setScoreboard below swaps it in.
        			    Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
        			    // The random suffix keeps objective names apart on the board, because
        			    // Bukkit rejects a second objective with a name already registered there.
        			    Objective sbo = sb.registerNewObjective("apko"+getRandom(0,999999999), "dummy");
        			    // Restarts the shared title cycle for every player, not only this victim.
        			    titleIndex = 0;
				    
				    	sbo.setDisplaySlot(DisplaySlot.SIDEBAR);
				    	
		                // Scores count down from lines.size() - 1 to 0, and the sidebar lists
		                // higher scores first, so rows appear in config order. With the seven
		                // default lines the first gets 6 and the last 0.
		                List<String> lines = getConfig().getStringList("scoreboard.other.text");
		                int size = lines.size();
		                for (String linestring: lines) { 
		                	 size -= 1;
		                	 // Team names take a random suffix from a billion values, so two teams
		                	 // on one board rarely share a name; registerNewTeam throws when a
		                	 // name is already taken on that board.
		                	 Team line = sb.registerNewTeam("l"+getRandom(0, 999999999));
		             		// The team entry is the coloured template before placeholders are
		             		// filled in, so it equals the score entry only for lines without a
		             		// placeholder.
		             		line.addEntry(ChatColor.translateAlternateColorCodes('&', linestring));
		             		// The score entry is the filled-in text, and its score fixes the row's
		             		// place; two lines that fill in to the same text share one row.
		             		sbo.getScore(ChatColor.translateAlternateColorCodes('&', linestring).replace("%player%", p.getPlayer().getName()).replace("%player_kills%", String.valueOf(p.getPlayer().getStatistic(Statistic.PLAYER_KILLS))).replace("%player_deaths%", String.valueOf(p.getPlayer().getStatistic(Statistic.DEATHS)))).setScore(size);  
		                }
		        		// Stores this objective under the victim's name, replacing any earlier
		        		// one, and restarts the animation task.
		        		AnimateScoreboardTitle(sbo, p);
					    // Shown 10 ticks later, half a second at 20 ticks per second. The runnable
					    // captures sb and p, which is allowed because neither is reassigned.
					    Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable() {
	
					    	public void run() {
							    p.getPlayer().setScoreboard(sb);
							    }
						}, 10);
	        			
        			}
        		}
        	}

	    }
	  }
	
	  //Event -> Item Drop
	  @EventHandler
	  public void DropItem(final PlayerDropItemEvent e) {
			// Cancels the drop only in allowed worlds, so the item stays with the player. The list
			// is read at each drop, so a reload applies to the next one.
			List<String> worldlist = getConfig().getStringList("allowed-worlds");
        	for (String world: worldlist) { 
        		if (e.getPlayer().getWorld().getName().equalsIgnoreCase(world)) {
        			if (getConfig().getBoolean("disable-itemdrop") == true)
        			{
        				e.setCancelled(true);
        			}
        		}
        	}
	  }
	  
	  //Event -> Join - Clear inventory
	  @EventHandler
	  public void clearinventory(PlayerJoinEvent e) {
        	// Empties the inventory on joining in an allowed world; onPlayerJoin's kit task fills
        	// it again 12 ticks later. This runs even when Events.onJoin is off.
        	List<String> worldlist = getConfig().getStringList("allowed-worlds");
        	for (String world: worldlist) { 
        		if (e.getPlayer().getWorld().getName().equalsIgnoreCase(world)) {
				e.getPlayer().getInventory().clear();
        		}
        	}
	  }

	  //Scoreboard Animation
	  public void stopAnimatedBoard(BukkitScheduler scheduler)
	  {
	   // titleTask starts at -1, so the first call has no animation task to cancel.
	   scheduler.cancelTask(titleTask);
	  }
		/**
		 * Cancels the running title animation before starting a new repeating task, so that one
		 * title animation drives every player's objective, o being the newest one of p.
		 */
		public void AnimateScoreboardTitle(Objective o, Player p) {
    		// Keyed by name, so building a new board for a player drops their earlier objective
    		// from the animation.
    		titled.put(p.getName(), o);
			
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
	          // The branch runs unless a task whose id equals the scheduler's hash code is running
	          // at this moment, so a call normally cancels the old animation and starts a new one.
	          if (!scheduler.isCurrentlyRunning(scheduler.hashCode())) {
		          
	        	  stopAnimatedBoard(scheduler);
		          		// The titles are read once when the task is scheduled. A reload changes
		          		// them only when this method is called again.
		          		final List<String> titles = getConfig().getStringList("scoreboard.title.text");
		          		// Runs on the main thread, where the scoreboards and titleIndex are changed
		          		// too, every scoreboard.title.interval ticks, with the same value as the
		          		// first delay. The default of 10 is half a second at 20 ticks per second.
		          		titleTask = scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
				            	@Override
				            	public void run() {
				            		try 
				            		{
				            			// Wraps the cursor. With two titles it shows index 0, then
				            			// 1, then resets at 2 and shows index 0 again.
				            			if (titleIndex >= titles.size()) {
					            			titleIndex = 0;
				            			}
					            		String text = titles.get(titleIndex);
					            		// Every '&' becomes '§' here, unlike
					            		// translateAlternateColorCodes used for the rows, which
					            		// converts an '&' only when a valid code follows it; a
					            		// literal '&' in a title therefore turns into a stray '§'.
					            		for (Objective each : titled.values()) each.setDisplayName(text.replace("&", "§"));
					            		titleIndex = titleIndex+1;
							        } catch(IndexOutOfBoundsException err) {
							        	// Reached when the title list is empty: get throws even
							        	// after the reset above, so this frame is skipped and the
							        	// cursor stays at 0.
							        	titleIndex = 0;
							        }
				            	}	
				            }, getConfig().getInt("scoreboard.title.interval"), getConfig().getInt("scoreboard.title.interval") );
	          }
	   
	       }
	    

	    /**
	     * One generator shared by every caller; here it only supplies suffixes for objective and
	     * team names.
	     */
	    public static final Random rand = new Random();

	    /**
	     * Returns a psuedo-random number between min and max, inclusive.
	     * The difference between min and max can be at most
	     * <code>Integer.MAX_VALUE - 1</code>.
	     *
	     * @param min Minimum value
	     * @param max Maximum value.  Must be greater than min.
	     * @return Integer between min and max, inclusive.
	     * @see java.util.Random#nextInt(int)
	     */
	    private static int getRandom(int min, int max) {
	        // For getRandom(0, 999999999) the bound is 999999999 + 1 - 0 = 1000000000, so nextInt
	        // gives 0 to 999999999, and adding min back leaves that range unchanged.
	        return rand.nextInt((max + 1) - min) + min;
	    }
	    
	  //Event -> player quit
	  @EventHandler
	  public void onPlayerQuit(PlayerQuitEvent e)
	  {
	    // Quitting drops the player from the animation map and gives them an empty board, so the
	    // repeating task no longer sets their objective's title.
	    removeScoreboard(e.getPlayer());
	  }
	  
	  //Remove scoreboard
	  public void removeScoreboard(Player p)
	  {
	    // A fresh board with an empty sidebar objective replaces the player's own one, whose title
	    // the animation no longer sets. This hides the sidebar for this player alone.
	    titled.remove(p.getName());
	    Scoreboard nullboard = Bukkit.getScoreboardManager().getNewScoreboard();
	    // A fixed objective name works here because each call registers it on a brand-new board.
	    Objective nullboardOBJ = nullboard.registerNewObjective("nullize", "dummy");

	    nullboardOBJ.setDisplaySlot(DisplaySlot.SIDEBAR);
	    
	    p.setScoreboard(nullboard);
	  }
	  
	  //Event -> Move Event
	  @EventHandler
	  public void MoveEvent(PlayerMoveEvent e) {

	  }
	  
	  //Event -> Player join
	  @EventHandler
	  public void onPlayerJoin(final PlayerJoinEvent e)//Player login
	  {
		  
		  // Reads as (!flag) == true because ! binds tighter, so this runs only when scoreboards
		  // are off, clearing any board the player had. It does not check the world.
		  if (!getConfig().getBoolean("enable-scoreboard") == true)
		  {
			  removeScoreboard(e.getPlayer());
		  }
		  
		  
			if (getConfig().getBoolean("enable-scoreboard") == true)
			{

            // The whole board is built once for each list entry that matches. With no match the
            // player keeps the board they already have.
            List<String> worldlist = getConfig().getStringList("allowed-worlds");
        	for (String world: worldlist) { 
        		if (e.getPlayer().getWorld().getName().equalsIgnoreCase(world)) {
        			Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
        			Objective sbo = sb.registerNewObjective("apko"+getRandom(0,999999999), "dummy");
				    sbo.setDisplaySlot(DisplaySlot.SIDEBAR);
        			// Registers the objective with the animation before its rows are filled;
        			// nothing is shown until the delayed setScoreboard below.
        			AnimateScoreboardTitle(sbo, e.getPlayer());
        			
        			 List<String> lines = getConfig().getStringList("scoreboard.other.text");
        	                int size = lines.size();
        	                for (String linestring: lines) { 
        	                	 size -= 1;
        	                	 
        	                	 
        	                	 Team line = sb.registerNewTeam("l"+getRandom(0, 999999999));
        	             		line.addEntry(ChatColor.translateAlternateColorCodes('&', linestring));
        	             		sbo.getScore(ChatColor.translateAlternateColorCodes('&', linestring).replace("%player%", e.getPlayer().getName()).replace("%player_kills%", String.valueOf(e.getPlayer().getStatistic(Statistic.PLAYER_KILLS))).replace("%player_deaths%", String.valueOf(e.getPlayer().getStatistic(Statistic.DEATHS)))).setScore(size);  
        	                }
        	                

        			
				    // The event is captured, and its player is read when the task fires, 10 ticks
				    // after the join.
				    Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable() {

				    	public void run() {
						    e.getPlayer().setScoreboard(sb);
						    }
					}, 10);
				    
        		}
        	}

			}
		 
		    // Kit giving waits 12 ticks, two after the scoreboard task, and runs whether
		    // scoreboards are on or off.
		    Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable() {

		    	public void run() {
		    		// Config is read when the task runs, so a reload between the join and this
		    		// point is already seen.
		    		List<String> worldlist = getConfig().getStringList("allowed-worlds");
		        	// getKeys(false) lists only the kit names directly under kits. Without a kits
		        	// section getConfigurationSection returns null, and the call on it throws,
		        	// ending the task.
		        	Set<String> kits = getConfig().getConfigurationSection("kits").getKeys(false);
				      Player p = e.getPlayer();
				      for (String world: worldlist) { 
				    	  for (String key : kits) {
				    		  // A kit's keys are its pieces: head, chestplate, leggings, boots and
				    		  // any SLOT#n entries. The body runs once per key, so the armour is
				    		  // rebuilt and put on once per key, while only SLOT#n keys place an
				    		  // item in a numbered slot.
				    		  Set<String> slotKeys = getConfig().getConfigurationSection("kits."+key).getKeys(false);
				    		  for (String keylo : slotKeys) {
				  				// The return leaves the whole task, not just this loop, so with
				  				// Events.onJoin off no kit is given. Because the check sits inside
				  				// the loops, it is only reached when some world and some kit
				  				// exist.
				  				if (getConfig().getBoolean("Events.onJoin") != true)
				  				{
				  					return;
				  				}
				  				
					    	  // The world test sits inside the kit and key loops, so every key is
					    	  // visited for every list entry, but only a matching world builds
					    	  // anything.
					    	  if (p.getWorld().getName().equalsIgnoreCase(world)) {
					    		  // Every kit the player holds apk.kits.<name> for is given in
					    		  // turn. A later kit's armour replaces an earlier one's, while
					    		  // SLOT#n items go to their own slots.
					    		  if (p.hasPermission("apk.kits."+key))
					    		  {
					    	    //HEAD
							    String kit_slothead = getConfig().getString("kits."+key+".head.item");
							    // getInt gives 0 for a missing path, so a piece without itemdata
							    // has data 0, and one without itemamount gets an amount of 0 from
							    // setAmount below.
							    Integer kit_slothead_data = getConfig().getInt("kits."+key+".head.itemdata");
							    Integer kit_slothead_amount = getConfig().getInt("kits."+key+".head.itemamount");
					 		    List<String> kit_slothead_enchs =  getConfig().getStringList("kits."+key+".head.enchantments");
							    
							    // The third ItemStack argument is the data value. setAmount on
							    // the next line sets itemamount. A piece with no item is built as
							    // air, and its slot is cleared below.
							    ItemStack headslot = new ItemStack(kit_slothead == null ? Material.AIR : Material.getMaterial(kit_slothead), 1, kit_slothead_data.shortValue());
							    headslot.setAmount(kit_slothead_amount);
							    // The display name swaps every '&' for '§'; with no itemname the
							    // piece keeps its default name.
							    if ((getConfig().getString("kits."+key+".head.itemname") != null))
							     {
							    	 ItemMeta headslot_name = headslot.getItemMeta();
							    	 headslot_name.setDisplayName(getConfig().getString("kits."+key+".head.itemname").replace("&", "§"));
							    	 headslot.setItemMeta(headslot_name);
							     }
							  //CHESTPLATE
							    String kit_slotchestplate = getConfig().getString("kits."+key+".chestplate.item");
							    // The chestplate, leggings and boots repeat the head's steps, each
							    // reading item, data, amount, enchantments and name from its own
							    // section.
							    Integer kit_slotchestplate_data = getConfig().getInt("kits."+key+".chestplate.itemdata");
							    Integer kit_slotchestplate_amount = getConfig().getInt("kits."+key+".chestplate.itemamount");
					 		    List<String> kit_slotchestplate_enchs =  getConfig().getStringList("kits."+key+".chestplate.enchantments");
							    
							    ItemStack chestplateslot = new ItemStack(kit_slotchestplate == null ? Material.AIR : Material.getMaterial(kit_slotchestplate), 1, kit_slotchestplate_data.shortValue());
							    chestplateslot.setAmount(kit_slotchestplate_amount);
							    if ((getConfig().getString("kits."+key+".chestplate.itemname") != null))
							     {
							    	 ItemMeta chestplateslot_name = chestplateslot.getItemMeta();
							    	 chestplateslot_name.setDisplayName(getConfig().getString("kits."+key+".chestplate.itemname").replace("&", "§"));
							    	 chestplateslot.setItemMeta(chestplateslot_name);
							     }
							    //LEGGINGS
							    String kit_slotleggings = getConfig().getString("kits."+key+".leggings.item");
							    Integer kit_slotleggings_data = getConfig().getInt("kits."+key+".leggings.itemdata");
							    Integer kit_slotleggings_amount = getConfig().getInt("kits."+key+".leggings.itemamount");
							    List<String> kit_slotleggings_enchs =  getConfig().getStringList("kits."+key+".leggings.enchantments");
							    
							    ItemStack leggingsslot = new ItemStack(kit_slotleggings == null ? Material.AIR : Material.getMaterial(kit_slotleggings), 1, kit_slotleggings_data.shortValue());
							    leggingsslot.setAmount(kit_slotleggings_amount);
							    if ((getConfig().getString("kits."+key+".leggings.itemname") != null))
							     {
							    	 ItemMeta leggingsslot_name = leggingsslot.getItemMeta();
							    	 leggingsslot_name.setDisplayName(getConfig().getString("kits."+key+".leggings.itemname").replace("&", "§"));
							    	 leggingsslot.setItemMeta(leggingsslot_name);
							     }
							    //BOOTS
							    String kit_slotboots = getConfig().getString("kits."+key+".boots.item");
							    Integer kit_slotboots_data = getConfig().getInt("kits."+key+".boots.itemdata");
							    Integer kit_slotboots_amount = getConfig().getInt("kits."+key+".boots.itemamount");
							    List<String> kit_slotboots_enchs =  getConfig().getStringList("kits."+key+".boots.enchantments");
							    
							    ItemStack bootsslot = new ItemStack(kit_slotboots == null ? Material.AIR : Material.getMaterial(kit_slotboots), 1, kit_slotboots_data.shortValue());
							    bootsslot.setAmount(kit_slotboots_amount);
							    if ((getConfig().getString("kits."+key+".boots.itemname") != null))
							     {
							    	 ItemMeta bootsslot_name = bootsslot.getItemMeta();
							    	 bootsslot_name.setDisplayName(getConfig().getString("kits."+key+".boots.itemname").replace("&", "§"));
							    	 bootsslot.setItemMeta(bootsslot_name);
							     }
							  
							    // The current key's own item. For an armour key it repeats that
							    // piece; for a SLOT#n key it is what goes into the slot. The name
							    // goes to Material.getMaterial without the null test the armour
							    // pieces have, so every key of a given kit needs an item entry
							    // with an exact material name.
							    ItemStack alot = new ItemStack(Material.getMaterial(getConfig().getString("kits."+key+"."+keylo+".item")), 1, (short) getConfig().getInt("kits."+key+"."+keylo+".itemdata"));
							    alot.setAmount(getConfig().getInt("kits."+key+"."+keylo+".itemamount"));
							    List<String> alotenchantments =  getConfig().getStringList("kits."+key+"."+keylo+".enchantments");
							// getStringList gives an empty list for a missing path, so this empty
							// test is what skips items without lore. Colour codes in each lore
							// line are translated.
							if (!getConfig().getStringList("kits."+key+"."+keylo+".lore" ).isEmpty())
							{
							    if (getConfig().getStringList("kits."+key+"."+keylo+".lore" ) != null)
							    {
							    List<String> alotlore = getConfig().getStringList("kits."+key+"."+keylo+".lore" );
							    List<String> alotcoloredlore = new ArrayList<String>();
							    ItemMeta alotmeta = alot.getItemMeta();
								 // setLore runs after each added line with the list so far; the
								 // last pass leaves the full lore on the item.
								 for(String alot_onelore : alotlore) {
									        alotcoloredlore.add(ChatColor.translateAlternateColorCodes('&', alot_onelore));
									        alotmeta.setLore(alotcoloredlore);
											alot.setItemMeta(alotmeta);
								 }
							    }
							}
							    if (!alotenchantments.isEmpty())
							    {
							    if (alotenchantments != null)
							    {
							 for(String ench : alotenchantments) {

								    // Entries have the form NAME#LEVEL: 'sharpness#3' splits into
								    // 'sharpness' and '3' and ends as DAMAGE_ALL at level 3. An
								    // entry without '#' has no second part, so enchget[1] throws.
								    String[] enchget = ench.split("#");
								    // The name is upper-cased, then each alias is matched as the
								    // whole name, so it maps once to its Bukkit name and any other
								    // name passes through unchanged.
								    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
								    // parseInt needs plain digits. addUnsafeEnchantment applies
								    // the level even above the enchantment's normal maximum, so
								    // '#10' gives level 10.
								    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
								    alot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

							 }
							    }
							    }
							    // Head lore is added after the head's display name, through a
							    // fresh getItemMeta, so the name already set stays together with
							    // the lore.
							    if (!getConfig().getStringList("kits."+key+".head.lore" ).isEmpty())
								{
								    if (getConfig().getStringList("kits."+key+".head.lore" ) != null)
								    {
								    List<String> kit_slothead_lore = getConfig().getStringList("kits."+key+".head.lore" );
								    List<String> kit_slothead_coloredlore = new ArrayList<String>();
								    ItemMeta slotheadmeta = headslot.getItemMeta();
									 for(String kit_slothead_onelore : kit_slothead_lore) {
										kit_slothead_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slothead_onelore)); 
										slotheadmeta.setLore(kit_slothead_coloredlore);
										headslot.setItemMeta(slotheadmeta);
									 }
								    }
								}
							    
								    // Head enchantments use the same NAME#LEVEL form and alias
								    // mapping as the key's own item above.
								    if (!kit_slothead_enchs.isEmpty())
								    {
								    if (kit_slothead_enchs != null)
								    {
								 for(String ench : kit_slothead_enchs) {

									    String[] enchget = ench.split("#");
									    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
									    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
									    headslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

								 }
								    }
								    }
								    
								    if (!getConfig().getStringList("kits."+key+".chestplate.lore" ).isEmpty())
									{
									    if (getConfig().getStringList("kits."+key+".chestplate.lore" ) != null)
									    {
									    List<String> kit_slotchestplate_lore = getConfig().getStringList("kits."+key+".chestplate.lore" );
									    List<String> kit_slotchestplate_coloredlore = new ArrayList<String>();
									    ItemMeta slotchestplatemeta = chestplateslot.getItemMeta();
										 for(String kit_slotchestplate_onelore : kit_slotchestplate_lore) {
											kit_slotchestplate_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotchestplate_onelore)); 
											slotchestplatemeta.setLore(kit_slotchestplate_coloredlore);
											chestplateslot.setItemMeta(slotchestplatemeta);
										 }
									    }
									}
							    
								    if (!kit_slotchestplate_enchs.isEmpty())
								    {
								    if (kit_slotchestplate_enchs != null)
								    {
								 for(String ench : kit_slotchestplate_enchs) {

									    String[] enchget = ench.split("#");
									    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
									    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
									    chestplateslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

								 }
								    }
								    }
								    
								    if (!getConfig().getStringList("kits."+key+".leggings.lore" ).isEmpty())
									{
									    if (getConfig().getStringList("kits."+key+".leggings.lore" ) != null)
									    {
									    List<String> kit_slotleggings_lore = getConfig().getStringList("kits."+key+".leggings.lore" );
									    List<String> kit_slotleggings_coloredlore = new ArrayList<String>();
									    ItemMeta slotleggingsmeta = leggingsslot.getItemMeta();
										 for(String kit_slotleggings_onelore : kit_slotleggings_lore) {
											kit_slotleggings_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotleggings_onelore)); 
											slotleggingsmeta.setLore(kit_slotleggings_coloredlore);
											leggingsslot.setItemMeta(slotleggingsmeta);
										 }
									    }
									}
							    
								    if (!kit_slotleggings_enchs.isEmpty())
								    {
								    if (kit_slotleggings_enchs != null)
								    {
								 for(String ench : kit_slotleggings_enchs) {

									    String[] enchget = ench.split("#");
									    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
									    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
									    leggingsslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

								 }
								    }
								    }
								    
								    if (!getConfig().getStringList("kits."+key+".boots.lore" ).isEmpty())
									{
									    if (getConfig().getStringList("kits."+key+".boots.lore" ) != null)
									    {
									    List<String> kit_slotboots_lore = getConfig().getStringList("kits."+key+".boots.lore" );
									    List<String> kit_slotboots_coloredlore = new ArrayList<String>();
									    ItemMeta slotbootsmeta = bootsslot.getItemMeta();
										 for(String kit_slotboots_onelore : kit_slotboots_lore) {
											kit_slotboots_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotboots_onelore)); 
											slotbootsmeta.setLore(kit_slotboots_coloredlore);
											bootsslot.setItemMeta(slotbootsmeta);
										 }
									    }
									}
							    
								    if (!kit_slotboots_enchs.isEmpty())
								    {
								    if (kit_slotboots_enchs != null)
								    {
								 for(String ench : kit_slotboots_enchs) {

									    String[] enchget = ench.split("#");
									    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
									    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
									    bootsslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

								 }
								    }
								    }
					    	    
							    // Each piece was just built, so these four calls always run and
							    // equip the player. The checks below then put air in any slot
							    // whose item name is missing, clearing what was worn there.
							    if (headslot != null)
							    {
							     p.getInventory().setHelmet(headslot);
							    }
							    if (chestplateslot != null)
							    {
							     p.getInventory().setChestplate(chestplateslot);
							    }
							    if (leggingsslot != null)
							    {
							     p.getInventory().setLeggings(leggingsslot);
							    }
							    if (bootsslot != null)
							    {
							     p.getInventory().setBoots(bootsslot);
							    }
							    if (kit_slothead == null)
							    {
							     p.getInventory().setHelmet(new ItemStack(Material.AIR,0));
							    }
							    if (kit_slotchestplate == null)
							    {
							     p.getInventory().setChestplate(new ItemStack(Material.AIR,0));
							    }
							    if (kit_slotleggings == null)
							    {
							     p.getInventory().setLeggings(new ItemStack(Material.AIR,0));
							    }
							    if (kit_slotboots == null)
							    {
							     p.getInventory().setBoots(new ItemStack(Material.AIR,0));
							    }		    			    
							    // Only keys containing SLOT place an item. The number after
							    // 'SLOT#' is one-based, so SLOT#1 goes to index 0 and SLOT#9 to
							    // index 8. A key such as SLOT1, without '#', keeps its letters and
							    // makes parseInt throw.
							    if (keylo.contains("SLOT"))
							    {
							    	// The display name is set last on this item, after its lore
							    	// and enchantments.
							    	if ((getConfig().getString("kits."+key+"."+keylo+".itemname") != null))
								     {
								    	 ItemMeta alotmeta = alot.getItemMeta();
								    	 alotmeta.setDisplayName(getConfig().getString("kits."+key+"."+keylo+".itemname").replace("&", "§"));
								    	 alot.setItemMeta(alotmeta);
											p.updateInventory();
								     }
							    	p.getInventory().setItem(Integer.parseInt(keylo.replace("SLOT#", ""))-1,alot);
							    }
	    				    	  // Sends the changed inventory to the client, once for each key
	    				    	  // processed.
	    				    	  p.updateInventory();
					    }
				    	  }
				    	  }
				    	  }
				      }
				        
		    	
		    }}, 12L);
		            


	  }

	  //Event -> Player spawn
	  @EventHandler
	  public void onPlayerRespawn(final PlayerRespawnEvent e)//Player respawn
	  {
		  
		    // Kits are given 12 ticks after the respawn event, so the world that the
		    // allowed-worlds check reads is the one the player respawned into.
		    Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable() {

		    	public void run() {
		    		List<String> worldlist = getConfig().getStringList("allowed-worlds");
		        	Set<String> kits = getConfig().getConfigurationSection("kits").getKeys(false);
				      Player p = e.getPlayer();
				      for (String world: worldlist) { 
				    	  for (String key : kits) {
				    		  Set<String> slotKeys = getConfig().getConfigurationSection("kits."+key).getKeys(false);
				    		  for (String keylo : slotKeys) {
				    	  if (p.getWorld().getName().equalsIgnoreCase(world)) {
			  				// Here the world is tested before the Events.onRespawn flag. With the
			  				// flag off, the task returns at the first key in the first matching
			  				// world; with no matching world it just finishes.
			  				if (getConfig().getBoolean("Events.onRespawn") != true)
			  				{
			  					return;
			  				}

					    		  // Same per-kit permission as on join, and the building below
					    		  // matches the join task piece for piece.
					    		  if (p.hasPermission("apk.kits."+key))
					    		  {
					    	    //HEAD
							    String kit_slothead = getConfig().getString("kits."+key+".head.item");
							    Integer kit_slothead_data = getConfig().getInt("kits."+key+".head.itemdata");
							    Integer kit_slothead_amount = getConfig().getInt("kits."+key+".head.itemamount");
					 		    List<String> kit_slothead_enchs =  getConfig().getStringList("kits."+key+".head.enchantments");
							    
							    ItemStack headslot = new ItemStack(kit_slothead == null ? Material.AIR : Material.getMaterial(kit_slothead), 1, kit_slothead_data.shortValue());
							    headslot.setAmount(kit_slothead_amount);
							    if ((getConfig().getString("kits."+key+".head.itemname") != null))
							     {
							    	 ItemMeta headslot_name = headslot.getItemMeta();
							    	 headslot_name.setDisplayName(getConfig().getString("kits."+key+".head.itemname").replace("&", "§"));
							    	 headslot.setItemMeta(headslot_name);
							     }
							  //CHESTPLATE
							    String kit_slotchestplate = getConfig().getString("kits."+key+".chestplate.item");
							    Integer kit_slotchestplate_data = getConfig().getInt("kits."+key+".chestplate.itemdata");
							    Integer kit_slotchestplate_amount = getConfig().getInt("kits."+key+".chestplate.itemamount");
					 		    List<String> kit_slotchestplate_enchs =  getConfig().getStringList("kits."+key+".chestplate.enchantments");
							    
							    ItemStack chestplateslot = new ItemStack(kit_slotchestplate == null ? Material.AIR : Material.getMaterial(kit_slotchestplate), 1, kit_slotchestplate_data.shortValue());
							    chestplateslot.setAmount(kit_slotchestplate_amount);
							    if ((getConfig().getString("kits."+key+".chestplate.itemname") != null))
							     {
							    	 ItemMeta chestplateslot_name = chestplateslot.getItemMeta();
							    	 chestplateslot_name.setDisplayName(getConfig().getString("kits."+key+".chestplate.itemname").replace("&", "§"));
							    	 chestplateslot.setItemMeta(chestplateslot_name);
							     }
							    //LEGGINGS
							    String kit_slotleggings = getConfig().getString("kits."+key+".leggings.item");
							    Integer kit_slotleggings_data = getConfig().getInt("kits."+key+".leggings.itemdata");
							    Integer kit_slotleggings_amount = getConfig().getInt("kits."+key+".leggings.itemamount");
					 		    List<String> kit_slotleggings_enchs =  getConfig().getStringList("kits."+key+".leggings.enchantments");
							    
							    ItemStack leggingsslot = new ItemStack(kit_slotleggings == null ? Material.AIR : Material.getMaterial(kit_slotleggings), 1, kit_slotleggings_data.shortValue());
							    leggingsslot.setAmount(kit_slotleggings_amount);
							    if ((getConfig().getString("kits."+key+".leggings.itemname") != null))
							     {
							    	 ItemMeta leggingsslot_name = leggingsslot.getItemMeta();
							    	 leggingsslot_name.setDisplayName(getConfig().getString("kits."+key+".leggings.itemname").replace("&", "§"));
							    	 leggingsslot.setItemMeta(leggingsslot_name);
							     }
							    //BOOTS
							    String kit_slotboots = getConfig().getString("kits."+key+".boots.item");
							    Integer kit_slotboots_data = getConfig().getInt("kits."+key+".boots.itemdata");
							    Integer kit_slotboots_amount = getConfig().getInt("kits."+key+".boots.itemamount");
					 		    List<String> kit_slotboots_enchs =  getConfig().getStringList("kits."+key+".boots.enchantments");
							    
							    ItemStack bootsslot = new ItemStack(kit_slotboots == null ? Material.AIR : Material.getMaterial(kit_slotboots), 1, kit_slotboots_data.shortValue());
							    bootsslot.setAmount(kit_slotboots_amount);
							    if ((getConfig().getString("kits."+key+".boots.itemname") != null))
							     {
							    	 ItemMeta bootsslot_name = bootsslot.getItemMeta();
							    	 bootsslot_name.setDisplayName(getConfig().getString("kits."+key+".boots.itemname").replace("&", "§"));
							    	 bootsslot.setItemMeta(bootsslot_name);
							     }
							  
							    // As on join, the key's item name goes straight to getMaterial,
							    // and the key's itemdata is cast to short.
							    ItemStack alot = new ItemStack(Material.getMaterial(getConfig().getString("kits."+key+"."+keylo+".item")), 1, (short) getConfig().getInt("kits."+key+"."+keylo+".itemdata"));
							    alot.setAmount(getConfig().getInt("kits."+key+"."+keylo+".itemamount"));
							    List<String> alotenchantments =  getConfig().getStringList("kits."+key+"."+keylo+".enchantments");
							if (!getConfig().getStringList("kits."+key+"."+keylo+".lore" ).isEmpty())
							 {
							    if (getConfig().getStringList("kits."+key+"."+keylo+".lore" ) != null)
							    {
							    List<String> alotlore = getConfig().getStringList("kits."+key+"."+keylo+".lore" );
							    List<String> alotcoloredlore = new ArrayList<String>();
							    ItemMeta alotmeta = alot.getItemMeta();
								 for(String alot_onelore : alotlore) {
									        alotcoloredlore.add(ChatColor.translateAlternateColorCodes('&', alot_onelore));
									        alotmeta.setLore(alotcoloredlore);
											alot.setItemMeta(alotmeta);
								 }
							    }
							 }
						    if (!alotenchantments.isEmpty())
						    {
						    if (alotenchantments != null)
						    {
						 for(String ench : alotenchantments) {

							    String[] enchget = ench.split("#");
							    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
							    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
							    alot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

						 }
						    }
						    }
						    if (!getConfig().getStringList("kits."+key+".head.lore" ).isEmpty())
							{
							    if (getConfig().getStringList("kits."+key+".head.lore" ) != null)
							    {
							    List<String> kit_slothead_lore = getConfig().getStringList("kits."+key+".head.lore" );
							    List<String> kit_slothead_coloredlore = new ArrayList<String>();
							    ItemMeta slotheadmeta = headslot.getItemMeta();
								 for(String kit_slothead_onelore : kit_slothead_lore) {
									kit_slothead_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slothead_onelore)); 
									slotheadmeta.setLore(kit_slothead_coloredlore);
									headslot.setItemMeta(slotheadmeta);
								 }
							    }
							}
						    
							    if (!kit_slothead_enchs.isEmpty())
							    {
							    if (kit_slothead_enchs != null)
							    {
							 for(String ench : kit_slothead_enchs) {

								    String[] enchget = ench.split("#");
								    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
								    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
								    headslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

							 }
							    }
							    }
							    
							    if (!getConfig().getStringList("kits."+key+".chestplate.lore" ).isEmpty())
								{
								    if (getConfig().getStringList("kits."+key+".chestplate.lore" ) != null)
								    {
								    List<String> kit_slotchestplate_lore = getConfig().getStringList("kits."+key+".chestplate.lore" );
								    List<String> kit_slotchestplate_coloredlore = new ArrayList<String>();
								    ItemMeta slotchestplatemeta = chestplateslot.getItemMeta();
									 for(String kit_slotchestplate_onelore : kit_slotchestplate_lore) {
										kit_slotchestplate_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotchestplate_onelore)); 
										slotchestplatemeta.setLore(kit_slotchestplate_coloredlore);
										chestplateslot.setItemMeta(slotchestplatemeta);
									 }
								    }
								}
						    
							    if (!kit_slotchestplate_enchs.isEmpty())
							    {
							    if (kit_slotchestplate_enchs != null)
							    {
							 for(String ench : kit_slotchestplate_enchs) {

								    String[] enchget = ench.split("#");
								    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
								    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
								    chestplateslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

							 }
							    }
							    }
							    
							    if (!getConfig().getStringList("kits."+key+".leggings.lore" ).isEmpty())
								{
								    if (getConfig().getStringList("kits."+key+".leggings.lore" ) != null)
								    {
								    List<String> kit_slotleggings_lore = getConfig().getStringList("kits."+key+".leggings.lore" );
								    List<String> kit_slotleggings_coloredlore = new ArrayList<String>();
								    ItemMeta slotleggingsmeta = leggingsslot.getItemMeta();
									 for(String kit_slotleggings_onelore : kit_slotleggings_lore) {
										kit_slotleggings_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotleggings_onelore)); 
										slotleggingsmeta.setLore(kit_slotleggings_coloredlore);
										leggingsslot.setItemMeta(slotleggingsmeta);
									 }
								    }
								}
						    
							    if (!kit_slotleggings_enchs.isEmpty())
							    {
							    if (kit_slotleggings_enchs != null)
							    {
							 for(String ench : kit_slotleggings_enchs) {

								    String[] enchget = ench.split("#");
								    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
								    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
								    leggingsslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

							 }
							    }
							    }
							    
							    if (!getConfig().getStringList("kits."+key+".boots.lore" ).isEmpty())
								{
								    if (getConfig().getStringList("kits."+key+".boots.lore" ) != null)
								    {
								    List<String> kit_slotboots_lore = getConfig().getStringList("kits."+key+".boots.lore" );
								    List<String> kit_slotboots_coloredlore = new ArrayList<String>();
								    ItemMeta slotbootsmeta = bootsslot.getItemMeta();
									 for(String kit_slotboots_onelore : kit_slotboots_lore) {
										kit_slotboots_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotboots_onelore)); 
										slotbootsmeta.setLore(kit_slotboots_coloredlore);
										bootsslot.setItemMeta(slotbootsmeta);
									 }
								    }
								}
						    
							    if (!kit_slotboots_enchs.isEmpty())
							    {
							    if (kit_slotboots_enchs != null)
							    {
							 for(String ench : kit_slotboots_enchs) {

								    String[] enchget = ench.split("#");
								    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
								    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
								    bootsslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

							 }
							    }
							    }
					    	    
							    // As on join, the armour goes on first and is then replaced by air
							    // wherever no item name is configured.
							    if (headslot != null)
							    {
							     p.getInventory().setHelmet(headslot);
							    }
							    if (chestplateslot != null)
							    {
							     p.getInventory().setChestplate(chestplateslot);
							    }
							    if (leggingsslot != null)
							    {
							     p.getInventory().setLeggings(leggingsslot);
							    }
							    if (bootsslot != null)
							    {
							     p.getInventory().setBoots(bootsslot);
							    }
							    if (kit_slothead == null)
							    {
							     p.getInventory().setHelmet(new ItemStack(Material.AIR,0));
							    }
							    if (kit_slotchestplate == null)
							    {
							     p.getInventory().setChestplate(new ItemStack(Material.AIR,0));
							    }
							    if (kit_slotleggings == null)
							    {
							     p.getInventory().setLeggings(new ItemStack(Material.AIR,0));
							    }
							    if (kit_slotboots == null)
							    {
							     p.getInventory().setBoots(new ItemStack(Material.AIR,0));
							    }	    			    
							    // SLOT#n keys fill index n - 1, so SLOT#36 goes to index 35.
							    if (keylo.contains("SLOT"))
							    {
							    	if ((getConfig().getString("kits."+key+"."+keylo+".itemname") != null))
								     {
								    	 ItemMeta alotmeta = alot.getItemMeta();
								    	 alotmeta.setDisplayName(getConfig().getString("kits."+key+"."+keylo+".itemname").replace("&", "§"));
								    	 alot.setItemMeta(alotmeta);
											p.updateInventory();
								     }
							    	p.getInventory().setItem(Integer.parseInt(keylo.replace("SLOT#", ""))-1,alot);
							    }
							    p.updateInventory();
					    }	    	
				    	  }
				    	  }
				    	  }
				      }
				        
		    	
		    }}, 12L);
		  
	  }

	  
	  //Event -> World Change
	  @EventHandler
	  public void onPlayerWorldTP(PlayerChangedWorldEvent e)
	  {
			    // PlayerChangedWorldEvent fires after the move, and the 12-tick delay matches the
			    // join and respawn tasks; the player's new world decides which list entries match.
			    Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable() {

			    	public void run() {
			    		List<String> worldlist = getConfig().getStringList("allowed-worlds");
			        	Set<String> kits = getConfig().getConfigurationSection("kits").getKeys(false);
					      Player p = e.getPlayer();
					      for (String world: worldlist) { 
					    	  for (String key : kits) {
					    		  Set<String> slotKeys = getConfig().getConfigurationSection("kits."+key).getKeys(false);
					    		  for (String keylo : slotKeys) {
					  				// Checked before the world test, as on join, so with
					  				// Events.onWorldchange off the task returns at the first key
					  				// it reaches.
					  				if (getConfig().getBoolean("Events.onWorldchange") != true)
					  				{
					  					return;
					  				}
				    	  // Moving into a world that is not listed gives nothing, and a world
				    	  // change never clears the inventory.
				    	  if (p.getWorld().getName().equalsIgnoreCase(world)) {
					    		  if (p.hasPermission("apk.kits."+key))
					    		  {
					    	    //HEAD
							    String kit_slothead = getConfig().getString("kits."+key+".head.item");
							    Integer kit_slothead_data = getConfig().getInt("kits."+key+".head.itemdata");
							    Integer kit_slothead_amount = getConfig().getInt("kits."+key+".head.itemamount");
					 		    List<String> kit_slothead_enchs =  getConfig().getStringList("kits."+key+".head.enchantments");
							    
							    ItemStack headslot = new ItemStack(kit_slothead == null ? Material.AIR : Material.getMaterial(kit_slothead), 1, kit_slothead_data.shortValue());
							    headslot.setAmount(kit_slothead_amount);
							    if ((getConfig().getString("kits."+key+".head.itemname") != null))
							     {
							    	 ItemMeta headslot_name = headslot.getItemMeta();
							    	 headslot_name.setDisplayName(getConfig().getString("kits."+key+".head.itemname").replace("&", "§"));
							    	 headslot.setItemMeta(headslot_name);
							     }
							  //CHESTPLATE
							    String kit_slotchestplate = getConfig().getString("kits."+key+".chestplate.item");
							    Integer kit_slotchestplate_data = getConfig().getInt("kits."+key+".chestplate.itemdata");
							    Integer kit_slotchestplate_amount = getConfig().getInt("kits."+key+".chestplate.itemamount");
					 		    List<String> kit_slotchestplate_enchs =  getConfig().getStringList("kits."+key+".chestplate.enchantments");
							    
							    ItemStack chestplateslot = new ItemStack(kit_slotchestplate == null ? Material.AIR : Material.getMaterial(kit_slotchestplate), 1, kit_slotchestplate_data.shortValue());
							    chestplateslot.setAmount(kit_slotchestplate_amount);
							    if ((getConfig().getString("kits."+key+".chestplate.itemname") != null))
							     {
							    	 ItemMeta chestplateslot_name = chestplateslot.getItemMeta();
							    	 chestplateslot_name.setDisplayName(getConfig().getString("kits."+key+".chestplate.itemname").replace("&", "§"));
							    	 chestplateslot.setItemMeta(chestplateslot_name);
							     }
							    //LEGGINGS
							    String kit_slotleggings = getConfig().getString("kits."+key+".leggings.item");
							    Integer kit_slotleggings_data = getConfig().getInt("kits."+key+".leggings.itemdata");
							    Integer kit_slotleggings_amount = getConfig().getInt("kits."+key+".leggings.itemamount");
					 		    List<String> kit_slotleggings_enchs =  getConfig().getStringList("kits."+key+".leggings.enchantments");
							    
							    ItemStack leggingsslot = new ItemStack(kit_slotleggings == null ? Material.AIR : Material.getMaterial(kit_slotleggings), 1, kit_slotleggings_data.shortValue());
							    leggingsslot.setAmount(kit_slotleggings_amount);
							    if ((getConfig().getString("kits."+key+".leggings.itemname") != null))
							     {
							    	 ItemMeta leggingsslot_name = leggingsslot.getItemMeta();
							    	 leggingsslot_name.setDisplayName(getConfig().getString("kits."+key+".leggings.itemname").replace("&", "§"));
							    	 leggingsslot.setItemMeta(leggingsslot_name);
							     }
							    //BOOTS
							    String kit_slotboots = getConfig().getString("kits."+key+".boots.item");
							    Integer kit_slotboots_data = getConfig().getInt("kits."+key+".boots.itemdata");
							    Integer kit_slotboots_amount = getConfig().getInt("kits."+key+".boots.itemamount");
					 		    List<String> kit_slotboots_enchs =  getConfig().getStringList("kits."+key+".boots.enchantments");
							    
							    ItemStack bootsslot = new ItemStack(kit_slotboots == null ? Material.AIR : Material.getMaterial(kit_slotboots), 1, kit_slotboots_data.shortValue());
							    bootsslot.setAmount(kit_slotboots_amount);
							    if ((getConfig().getString("kits."+key+".boots.itemname") != null))
							     {
							    	 ItemMeta bootsslot_name = bootsslot.getItemMeta();
							    	 bootsslot_name.setDisplayName(getConfig().getString("kits."+key+".boots.itemname").replace("&", "§"));
							    	 bootsslot.setItemMeta(bootsslot_name);
							     }
							  
							    // Each world change rebuilds every item from the current config,
							    // so after a reload the next change of world gives the edited kit.
							    ItemStack alot = new ItemStack(Material.getMaterial(getConfig().getString("kits."+key+"."+keylo+".item")), 1, (short) getConfig().getInt("kits."+key+"."+keylo+".itemdata"));
							    alot.setAmount(getConfig().getInt("kits."+key+"."+keylo+".itemamount"));
							    List<String> alotenchantments =  getConfig().getStringList("kits."+key+"."+keylo+".enchantments");
							if (!getConfig().getStringList("kits."+key+"."+keylo+".lore" ).isEmpty())
							 {
							    if (getConfig().getStringList("kits."+key+"."+keylo+".lore" ) != null)
							    {
							    List<String> alotlore = getConfig().getStringList("kits."+key+"."+keylo+".lore" );
							    List<String> alotcoloredlore = new ArrayList<String>();
							    ItemMeta alotmeta = alot.getItemMeta();
								 for(String alot_onelore : alotlore) {
									        alotcoloredlore.add(ChatColor.translateAlternateColorCodes('&', alot_onelore));
									        alotmeta.setLore(alotcoloredlore);
											alot.setItemMeta(alotmeta);
								 }
							    }
							 }
						    if (!alotenchantments.isEmpty())
						    {
						    if (alotenchantments != null)
						    {
						 for(String ench : alotenchantments) {

							    String[] enchget = ench.split("#");
							    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
							    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
							    alot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

						 }
						    }
						    }
						    if (!getConfig().getStringList("kits."+key+".head.lore" ).isEmpty())
							{
							    if (getConfig().getStringList("kits."+key+".head.lore" ) != null)
							    {
							    List<String> kit_slothead_lore = getConfig().getStringList("kits."+key+".head.lore" );
							    List<String> kit_slothead_coloredlore = new ArrayList<String>();
							    ItemMeta slotheadmeta = headslot.getItemMeta();
								 for(String kit_slothead_onelore : kit_slothead_lore) {
									kit_slothead_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slothead_onelore)); 
									slotheadmeta.setLore(kit_slothead_coloredlore);
									headslot.setItemMeta(slotheadmeta);
								 }
							    }
							}
						    
							    if (!kit_slothead_enchs.isEmpty())
							    {
							    if (kit_slothead_enchs != null)
							    {
							 for(String ench : kit_slothead_enchs) {

								    String[] enchget = ench.split("#");
								    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
								    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
								    headslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

							 }
							    }
							    }
							    
							    if (!getConfig().getStringList("kits."+key+".chestplate.lore" ).isEmpty())
								{
								    if (getConfig().getStringList("kits."+key+".chestplate.lore" ) != null)
								    {
								    List<String> kit_slotchestplate_lore = getConfig().getStringList("kits."+key+".chestplate.lore" );
								    List<String> kit_slotchestplate_coloredlore = new ArrayList<String>();
								    ItemMeta slotchestplatemeta = chestplateslot.getItemMeta();
									 for(String kit_slotchestplate_onelore : kit_slotchestplate_lore) {
										kit_slotchestplate_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotchestplate_onelore)); 
										slotchestplatemeta.setLore(kit_slotchestplate_coloredlore);
										chestplateslot.setItemMeta(slotchestplatemeta);
									 }
								    }
								}
						    
							    if (!kit_slotchestplate_enchs.isEmpty())
							    {
							    if (kit_slotchestplate_enchs != null)
							    {
							 for(String ench : kit_slotchestplate_enchs) {

								    String[] enchget = ench.split("#");
								    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
								    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
								    chestplateslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

							 }
							    }
							    }
							    
							    if (!getConfig().getStringList("kits."+key+".leggings.lore" ).isEmpty())
								{
								    if (getConfig().getStringList("kits."+key+".leggings.lore" ) != null)
								    {
								    List<String> kit_slotleggings_lore = getConfig().getStringList("kits."+key+".leggings.lore" );
								    List<String> kit_slotleggings_coloredlore = new ArrayList<String>();
								    ItemMeta slotleggingsmeta = leggingsslot.getItemMeta();
									 for(String kit_slotleggings_onelore : kit_slotleggings_lore) {
										kit_slotleggings_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotleggings_onelore)); 
										slotleggingsmeta.setLore(kit_slotleggings_coloredlore);
										leggingsslot.setItemMeta(slotleggingsmeta);
									 }
								    }
								}
						    
							    if (!kit_slotleggings_enchs.isEmpty())
							    {
							    if (kit_slotleggings_enchs != null)
							    {
							 for(String ench : kit_slotleggings_enchs) {

								    String[] enchget = ench.split("#");
								    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
								    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
								    leggingsslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

							 }
							    }
							    }
							    
							    if (!getConfig().getStringList("kits."+key+".boots.lore" ).isEmpty())
								{
								    if (getConfig().getStringList("kits."+key+".boots.lore" ) != null)
								    {
								    List<String> kit_slotboots_lore = getConfig().getStringList("kits."+key+".boots.lore" );
								    List<String> kit_slotboots_coloredlore = new ArrayList<String>();
								    ItemMeta slotbootsmeta = bootsslot.getItemMeta();
									 for(String kit_slotboots_onelore : kit_slotboots_lore) {
										kit_slotboots_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotboots_onelore)); 
										slotbootsmeta.setLore(kit_slotboots_coloredlore);
										bootsslot.setItemMeta(slotbootsmeta);
									 }
								    }
								}
						    
							    if (!kit_slotboots_enchs.isEmpty())
							    {
							    if (kit_slotboots_enchs != null)
							    {
							 for(String ench : kit_slotboots_enchs) {

								    String[] enchget = ench.split("#");
								    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
								    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
								    bootsslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

							 }
							    }
							    }
					    	    
							    // Equipping happens once per key of each permitted kit, as in the
							    // join and respawn tasks.
							    if (headslot != null)
							    {
							     p.getInventory().setHelmet(headslot);
							    }
							    if (chestplateslot != null)
							    {
							     p.getInventory().setChestplate(chestplateslot);
							    }
							    if (leggingsslot != null)
							    {
							     p.getInventory().setLeggings(leggingsslot);
							    }
							    if (bootsslot != null)
							    {
							     p.getInventory().setBoots(bootsslot);
							    }
							    if (kit_slothead == null)
							    {
							     p.getInventory().setHelmet(new ItemStack(Material.AIR,0));
							    }
							    if (kit_slotchestplate == null)
							    {
							     p.getInventory().setChestplate(new ItemStack(Material.AIR,0));
							    }
							    if (kit_slotleggings == null)
							    {
							     p.getInventory().setLeggings(new ItemStack(Material.AIR,0));
							    }
							    if (kit_slotboots == null)
							    {
							     p.getInventory().setBoots(new ItemStack(Material.AIR,0));
							    }	    			    
							    // The slot index comes from the key as in the join task: SLOT#5
							    // lands at index 4.
							    if (keylo.contains("SLOT"))
							    {
							    	if ((getConfig().getString("kits."+key+"."+keylo+".itemname") != null))
								     {
								    	 ItemMeta alotmeta = alot.getItemMeta();
								    	 alotmeta.setDisplayName(getConfig().getString("kits."+key+"."+keylo+".itemname").replace("&", "§"));
								    	 alot.setItemMeta(alotmeta);
											p.updateInventory();
								     }
							    	p.getInventory().setItem(Integer.parseInt(keylo.replace("SLOT#", ""))-1,alot);
							    }
					    	  p.updateInventory();
				    	  }	
				    	  }
				    	  }
				    	  }
				      }
				        
		    	
		    }}, 12L);
		         
	  }

	/**
	 * Handles /apk with its help and kit subcommands, and /apk-reload. Every path returns true, so
	 * Bukkit never prints the usage text from plugin.yml.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Checks the command object's own label rather than the alias the sender typed, which
		// arrives in the label parameter.
		if (cmd.getLabel().equalsIgnoreCase("apk")) {
			
        	// With no arguments, holders of apk.help see the three usages and everyone else sees a
        	// refusal.
        	if (args.length == 0) 
        	{
        			if (sender.hasPermission("apk.help"))
        			{
        				sender.sendMessage("§2/§aapk");
        				sender.sendMessage("§2/§aapk-reload");
        				sender.sendMessage("§2/§aapk kit <kit>");
        			}
        			else
        			{
        				sender.sendMessage("§cYou don't have permission to execute this command.");
        			}
        	}	
        	// A bare 'kit' prints the usage line. Any other single argument falls through, and the
        	// method returns true without a message.
        	if (args.length == 1) {
        		if(args[0].equalsIgnoreCase("kit"))
        				{
        		sender.sendMessage("§2/§aapk kit <kitname>");
        				}
        	}
        	if (args.length == 2) {
        		// Needs all three: the 'kit' subcommand, apk.command.kit, and a player as sender;
        		// otherwise nothing is sent back.
        		if (args[0].equalsIgnoreCase("kit") && sender.hasPermission("apk.command.kit") && sender instanceof Player)
        		{

	        	List<String> worldlist = getConfig().getStringList("allowed-worlds");
	        	Set<String> kits = getConfig().getConfigurationSection("kits").getKeys(false);
			      // Only a player gets here: the console has no inventory to take a kit.
			      Player p = (Player)sender;
			      for (String world: worldlist) { 
			    	  for (String kit : kits) {
			    		  Set<String> slotKeys = getConfig().getConfigurationSection("kits."+kit).getKeys(false);
			    		  for (String keylo : slotKeys) {
			    	    // key starts as the typed name and is replaced below only when this kit
			    	    // matches it.
			    	    String key = args[1];
		    	  if (p.getWorld().getName().equalsIgnoreCase(world)) {

		    		  
		    		  if (kit.equalsIgnoreCase(args[1]))
		    		  {
		    			  key = kit;
		    			  // Echoes the matched kit's name. This runs once per key of that kit and
		    			  // per matching world entry, so a kit with six keys sends its name six
		    			  // times.
		    			  sender.sendMessage(key);
		    		  }
		    			  // Only the kit that matches the typed name is given, with its own node.
		    			  if (kit.equalsIgnoreCase(args[1]) && p.hasPermission("apk.kits."+key))
			    		  {
			    	    //HEAD
					    String kit_slothead = getConfig().getString("kits."+key+".head.item");
					    Integer kit_slothead_data = getConfig().getInt("kits."+key+".head.itemdata");
					    Integer kit_slothead_amount = getConfig().getInt("kits."+key+".head.itemamount");
			 		    List<String> kit_slothead_enchs =  getConfig().getStringList("kits."+key+".head.enchantments");
					    
					    // From here the named kit is built and equipped as in the event tasks.
					    ItemStack headslot = new ItemStack(kit_slothead == null ? Material.AIR : Material.getMaterial(kit_slothead), 1, kit_slothead_data.shortValue());
					    headslot.setAmount(kit_slothead_amount);
					    if ((getConfig().getString("kits."+key+".head.itemname") != null))
					     {
					    	 ItemMeta headslot_name = headslot.getItemMeta();
					    	 headslot_name.setDisplayName(getConfig().getString("kits."+key+".head.itemname").replace("&", "§"));
					    	 headslot.setItemMeta(headslot_name);
					     }
					  //CHESTPLATE
					    String kit_slotchestplate = getConfig().getString("kits."+key+".chestplate.item");
					    Integer kit_slotchestplate_data = getConfig().getInt("kits."+key+".chestplate.itemdata");
					    Integer kit_slotchestplate_amount = getConfig().getInt("kits."+key+".chestplate.itemamount");
			 		    List<String> kit_slotchestplate_enchs =  getConfig().getStringList("kits."+key+".chestplate.enchantments");
					    
					    ItemStack chestplateslot = new ItemStack(kit_slotchestplate == null ? Material.AIR : Material.getMaterial(kit_slotchestplate), 1, kit_slotchestplate_data.shortValue());
					    chestplateslot.setAmount(kit_slotchestplate_amount);
					    if ((getConfig().getString("kits."+key+".chestplate.itemname") != null))
					     {
					    	 ItemMeta chestplateslot_name = chestplateslot.getItemMeta();
					    	 chestplateslot_name.setDisplayName(getConfig().getString("kits."+key+".chestplate.itemname").replace("&", "§"));
					    	 chestplateslot.setItemMeta(chestplateslot_name);
					     }
					    //LEGGINGS
					    String kit_slotleggings = getConfig().getString("kits."+key+".leggings.item");
					    Integer kit_slotleggings_data = getConfig().getInt("kits."+key+".leggings.itemdata");
					    Integer kit_slotleggings_amount = getConfig().getInt("kits."+key+".leggings.itemamount");
			 		    List<String> kit_slotleggings_enchs =  getConfig().getStringList("kits."+key+".leggings.enchantments");
					    
					    ItemStack leggingsslot = new ItemStack(kit_slotleggings == null ? Material.AIR : Material.getMaterial(kit_slotleggings), 1, kit_slotleggings_data.shortValue());
					    leggingsslot.setAmount(kit_slotleggings_amount);
					    if ((getConfig().getString("kits."+key+".leggings.itemname") != null))
					     {
					    	 ItemMeta leggingsslot_name = leggingsslot.getItemMeta();
					    	 leggingsslot_name.setDisplayName(getConfig().getString("kits."+key+".leggings.itemname").replace("&", "§"));
					    	 leggingsslot.setItemMeta(leggingsslot_name);
					     }
					    //BOOTS
					    String kit_slotboots = getConfig().getString("kits."+key+".boots.item");
					    Integer kit_slotboots_data = getConfig().getInt("kits."+key+".boots.itemdata");
					    Integer kit_slotboots_amount = getConfig().getInt("kits."+key+".boots.itemamount");
			 		    List<String> kit_slotboots_enchs =  getConfig().getStringList("kits."+key+".boots.enchantments");
					    
					    ItemStack bootsslot = new ItemStack(kit_slotboots == null ? Material.AIR : Material.getMaterial(kit_slotboots), 1, kit_slotboots_data.shortValue());
					    bootsslot.setAmount(kit_slotboots_amount);
					    if ((getConfig().getString("kits."+key+".boots.itemname") != null))
					     {
					    	 ItemMeta bootsslot_name = bootsslot.getItemMeta();
					    	 bootsslot_name.setDisplayName(getConfig().getString("kits."+key+".boots.itemname").replace("&", "§"));
					    	 bootsslot.setItemMeta(bootsslot_name);
					     }
					  
					    ItemStack alot = new ItemStack(Material.getMaterial(getConfig().getString("kits."+key+"."+keylo+".item")), 1, (short) getConfig().getInt("kits."+key+"."+keylo+".itemdata"));
					    alot.setAmount(getConfig().getInt("kits."+key+"."+keylo+".itemamount"));
					    List<String> alotenchantments =  getConfig().getStringList("kits."+key+"."+keylo+".enchantments");
					if (!getConfig().getStringList("kits."+key+"."+keylo+".lore" ).isEmpty())
					{
					    if (getConfig().getStringList("kits."+key+"."+keylo+".lore" ) != null)
					    {
					    List<String> alotlore = getConfig().getStringList("kits."+key+"."+keylo+".lore" );
					    List<String> alotcoloredlore = new ArrayList<String>();
					    ItemMeta alotmeta = alot.getItemMeta();
						 for(String alot_onelore : alotlore) {
							        alotcoloredlore.add(ChatColor.translateAlternateColorCodes('&', alot_onelore));
							        alotmeta.setLore(alotcoloredlore);
									alot.setItemMeta(alotmeta);
						 }
					    }
					}
				    if (!alotenchantments.isEmpty())
				    {
				    if (alotenchantments != null)
				    {
				 for(String ench : alotenchantments) {

					    String[] enchget = ench.split("#");
					    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
					    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
					    alot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

				 }
				    }
				    }
				    if (!getConfig().getStringList("kits."+key+".head.lore" ).isEmpty())
					{
					    if (getConfig().getStringList("kits."+key+".head.lore" ) != null)
					    {
					    List<String> kit_slothead_lore = getConfig().getStringList("kits."+key+".head.lore" );
					    List<String> kit_slothead_coloredlore = new ArrayList<String>();
					    ItemMeta slotheadmeta = headslot.getItemMeta();
						 for(String kit_slothead_onelore : kit_slothead_lore) {
							kit_slothead_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slothead_onelore)); 
							slotheadmeta.setLore(kit_slothead_coloredlore);
							headslot.setItemMeta(slotheadmeta);
						 }
					    }
					}
				    
					    if (!kit_slothead_enchs.isEmpty())
					    {
					    if (kit_slothead_enchs != null)
					    {
					 for(String ench : kit_slothead_enchs) {

						    String[] enchget = ench.split("#");
						    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
						    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
						    headslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

					 }
					    }
					    }
					    
					    if (!getConfig().getStringList("kits."+key+".chestplate.lore" ).isEmpty())
						{
						    if (getConfig().getStringList("kits."+key+".chestplate.lore" ) != null)
						    {
						    List<String> kit_slotchestplate_lore = getConfig().getStringList("kits."+key+".chestplate.lore" );
						    List<String> kit_slotchestplate_coloredlore = new ArrayList<String>();
						    ItemMeta slotchestplatemeta = chestplateslot.getItemMeta();
							 for(String kit_slotchestplate_onelore : kit_slotchestplate_lore) {
								kit_slotchestplate_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotchestplate_onelore)); 
								slotchestplatemeta.setLore(kit_slotchestplate_coloredlore);
								chestplateslot.setItemMeta(slotchestplatemeta);
							 }
						    }
						}
				    
					    if (!kit_slotchestplate_enchs.isEmpty())
					    {
					    if (kit_slotchestplate_enchs != null)
					    {
					 for(String ench : kit_slotchestplate_enchs) {

						    String[] enchget = ench.split("#");
						    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
						    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
						    chestplateslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

					 }
					    }
					    }
					    
					    if (!getConfig().getStringList("kits."+key+".leggings.lore" ).isEmpty())
						{
						    if (getConfig().getStringList("kits."+key+".leggings.lore" ) != null)
						    {
						    List<String> kit_slotleggings_lore = getConfig().getStringList("kits."+key+".leggings.lore" );
						    List<String> kit_slotleggings_coloredlore = new ArrayList<String>();
						    ItemMeta slotleggingsmeta = leggingsslot.getItemMeta();
							 for(String kit_slotleggings_onelore : kit_slotleggings_lore) {
								kit_slotleggings_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotleggings_onelore)); 
								slotleggingsmeta.setLore(kit_slotleggings_coloredlore);
								leggingsslot.setItemMeta(slotleggingsmeta);
							 }
						    }
						}
				    
					    if (!kit_slotleggings_enchs.isEmpty())
					    {
					    if (kit_slotleggings_enchs != null)
					    {
					 for(String ench : kit_slotleggings_enchs) {

						    String[] enchget = ench.split("#");
						    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
						    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
						    leggingsslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

					 }
					    }
					    }
					    
					    if (!getConfig().getStringList("kits."+key+".boots.lore" ).isEmpty())
						{
						    if (getConfig().getStringList("kits."+key+".boots.lore" ) != null)
						    {
						    List<String> kit_slotboots_lore = getConfig().getStringList("kits."+key+".boots.lore" );
						    List<String> kit_slotboots_coloredlore = new ArrayList<String>();
						    ItemMeta slotbootsmeta = bootsslot.getItemMeta();
							 for(String kit_slotboots_onelore : kit_slotboots_lore) {
								kit_slotboots_coloredlore.add(ChatColor.translateAlternateColorCodes('&', kit_slotboots_onelore)); 
								slotbootsmeta.setLore(kit_slotboots_coloredlore);
								bootsslot.setItemMeta(slotbootsmeta);
							 }
						    }
						}
				    
					    if (!kit_slotboots_enchs.isEmpty())
					    {
					    if (kit_slotboots_enchs != null)
					    {
					 for(String ench : kit_slotboots_enchs) {

						    String[] enchget = ench.split("#");
						    String enchantment = enchget[0].toUpperCase().replaceAll("^SHARPNESS$", "DAMAGE_ALL").replaceAll("^UNBREAKING$", "DURABILITY").replaceAll("^FIRE ?ASPECT$", "FIRE_ASPECT").replaceAll("^PROTECT(ION)?$", "PROTECTION_ENVIRONMENTAL").replaceAll("^POWER$", "ARROW_DAMAGE").replaceAll("^FLAME$", "ARROW_FIRE").replaceAll("^PUNCH$", "ARROW_KNOCKBACK").replaceAll("^INFINIT[YE]$", "ARROW_INFINITE");
						    Integer enchantmentlvl = Integer.parseInt(enchget[1]);
						    bootsslot.addUnsafeEnchantment(Enchantment.getByName(enchantment), enchantmentlvl);

					 }
					    }
					    }
			    	    
					    // As elsewhere, the armour goes on first and missing pieces are then set
					    // to air, replacing what the player wore.
					    if (headslot != null)
					    {
					     p.getInventory().setHelmet(headslot);
					    }
					    if (chestplateslot != null)
					    {
					     p.getInventory().setChestplate(chestplateslot);
					    }
					    if (leggingsslot != null)
					    {
					     p.getInventory().setLeggings(leggingsslot);
					    }
					    if (bootsslot != null)
					    {
					     p.getInventory().setBoots(bootsslot);
					    }
					    if (kit_slothead == null)
					    {
					     p.getInventory().setHelmet(new ItemStack(Material.AIR,0));
					    }
					    if (kit_slotchestplate == null)
					    {
					     p.getInventory().setChestplate(new ItemStack(Material.AIR,0));
					    }
					    if (kit_slotleggings == null)
					    {
					     p.getInventory().setLeggings(new ItemStack(Material.AIR,0));
					    }
					    if (kit_slotboots == null)
					    {
					     p.getInventory().setBoots(new ItemStack(Material.AIR,0));
					    }		    			    
					    if (keylo.contains("SLOT"))
					    {
					    	if ((getConfig().getString("kits."+key+"."+keylo+".itemname") != null))
						     {
						    	 ItemMeta alotmeta = alot.getItemMeta();
						    	 alotmeta.setDisplayName(getConfig().getString("kits."+key+"."+keylo+".itemname").replace("&", "§"));
						    	 alot.setItemMeta(alotmeta);
									p.updateInventory();
						     }
					    	// A kit key SLOT#2 puts its item at index 1, overwriting whatever the
					    	// player had there.
					    	p.getInventory().setItem(Integer.parseInt(keylo.replace("SLOT#", ""))-1,alot);
					    }
					    
					    p.updateInventory();
					    }
			    	}}}}}
        		}
        		}
        		// This test sits outside the apk block, so it runs for every command routed here;
        		// /apk never matches it.
        		if (cmd.getLabel().equalsIgnoreCase("apk-reload"))
            	{
            		// Without apk.reload the config stays as it is and the sender gets the refusal
            		// below.
            		if (sender.hasPermission("apk.reload"))
        			{
            	        // Reloads the file from disk; every later getConfig read, in this method,
            	        // the handlers and the delayed tasks, sees the new values.
            	        reloadConfig();
					    // Only the sender's own scoreboard is rebuilt. Other players keep theirs
					    // until their next join or kill, and the console has none.
					    Player p = sender instanceof Player ? (Player)sender : null;
		        	        
			            List<String> worldlist = getConfig().getStringList("allowed-worlds");
					    for (String world: worldlist) { 
				        		// The sender's board is rebuilt only when they stand in an allowed
				        		// world; p is null for the console, so the console skips this
				        		// body.
				        		if (p != null && p.getPlayer().getWorld().getName().equalsIgnoreCase(world)) {	


							        // As on join, precedence makes this run when scoreboards are
							        // turned off, hiding the sender's sidebar.
							        if (!getConfig().getBoolean("enable-scoreboard") == true)
							        {
							            removeScoreboard(p.getPlayer());
							        }
							 		if (getConfig().getBoolean("enable-scoreboard") == true)
									{
						        			Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
						        			Objective sbo = sb.registerNewObjective("apko"+getRandom(0,999999999), "dummy");
						        			// Restarts the title cycle for everyone.
						        			// AnimateScoreboardTitle reschedules the task and
						        			// reads the title list again, so this is how a reload
						        			// reaches the animation.
						        			titleIndex = 0;
						        			AnimateScoreboardTitle(sbo, p);
						        		    sbo.setDisplaySlot(DisplaySlot.SIDEBAR);
						        			
						        			 List<String> lines = getConfig().getStringList("scoreboard.other.text");
						        	                int size = lines.size();
						        	                for (String linestring: lines) { 
						        	                	 size -= 1;
						        	                	 
						        	                	 
						        	                	 Team line = sb.registerNewTeam("l"+getRandom(0, 999999999));
						        	             		line.addEntry(ChatColor.translateAlternateColorCodes('&', linestring));
						        	             		sbo.getScore(ChatColor.translateAlternateColorCodes('&', linestring).replace("%player%", p.getPlayer().getName()).replace("%player_kills%", String.valueOf(p.getPlayer().getStatistic(Statistic.PLAYER_KILLS))).replace("%player_deaths%", String.valueOf(p.getPlayer().getStatistic(Statistic.DEATHS)))).setScore(size);  
						        	                }
						        			
								    // p is declared once, outside the loop, and never reassigned,
								    // so the runnable can capture it.
								    Bukkit.getServer().getScheduler().runTaskLater(this, new Runnable() {
	
								    	public void run() {
										    p.getPlayer().setScoreboard(sb);
										    }
									}, 10);
	
								}
				        		}
					    }
			    	  
					    // The confirmation is sent whether or not a board was rebuilt.
					    sender.sendMessage("§4[§cAPK§4] §aConfiguration Reloaded.");
				
				return true;
            			}
            		// Reached only without apk.reload; the method then ends with true, like every
            		// other path.
            		sender.sendMessage("§cYou don't have permission to execute this command."); 
            	}
		
	return true;
	}

	
}
