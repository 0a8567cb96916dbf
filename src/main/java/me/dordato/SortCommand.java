/*
 * Runs a ten-question house-sorting quiz through /sort and shows each player's stored house as a
 * chat prefix. A join listener creates a per-name "House" entry in the plugin config with the
 * value "unsorted". /sort with no arguments starts the quiz, and /sort 1 to /sort 4 answers the
 * current question, while maps keyed by UUID hold the step, four point counters and the running
 * flags. The tenth answer triggers a tally in the same call. A strict winner is broadcast, marked
 * with a firework and written to the config, while a tie clears the session so the player can
 * retake it. The chat listener reads that same config entry on every message to pick the tag.
 */
package me.dordato;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.Plugin;

/**
 * One instance serves as both the command executor and the event listener, so it must be
 * registered in both roles for the in-memory quiz maps and the join and chat handlers to work
 * together. All quiz state lives in the fields below and is lost when the instance goes away. Only
 * the config entries survive.
 */
public class SortCommand implements CommandExecutor, Listener{

	private static Core plugin;
	/**
	 * Handle used for every config read, write and save in this class. The house for each player
	 * is stored under "Players.<name>.House".
	 */
	Plugin pl;
	/**
	 * Keeps the plugin so the handlers can reach its config. No other setup happens here, so the
	 * maps all start out empty.
	 */
	public SortCommand(Core plugin) {
        pl = plugin;
    }
	// current question step ("unsorted1".."unsorted10") or the final house
	HashMap<UUID,String> sorted = new HashMap<UUID,String>();
	/**
	 * Point counters, one per house. The tally maps g to Gryffindor, s to Slytherin, r to
	 * Ravenclaw and h to Hufflepuff. Each accepted answer adds exactly 1 to one counter, so after
	 * ten answers the four counters always sum to 10.
	 */
	HashMap<UUID,Integer> gPoints = new HashMap<UUID,Integer>();
	HashMap<UUID,Integer> sPoints = new HashMap<UUID,Integer>();
	HashMap<UUID,Integer> rPoints = new HashMap<UUID,Integer>();
	HashMap<UUID,Integer> hPoints = new HashMap<UUID,Integer>();
	/**
	 * True only while a quiz is running. It gates every answer branch, so /sort 1 to /sort 4 do
	 * nothing unless it is true. It also blocks other commands routed to this executor. It is set
	 * back to false on a win or a tie.
	 */
	HashMap<UUID,Boolean> sortedStatus = new HashMap<UUID,Boolean>();
	
	/**
	 * One flag per question. Each is set to false when a quiz starts and set to true when that
	 * step's answer is accepted. The step string in sorted, not these flags, decides which
	 * question is current.
	 */
	HashMap<UUID,Boolean> qOne = new HashMap<UUID,Boolean>();
	HashMap<UUID,Boolean> qTwo = new HashMap<UUID,Boolean>();
	HashMap<UUID,Boolean> qThree = new HashMap<UUID,Boolean>();
	HashMap<UUID,Boolean> qFour = new HashMap<UUID,Boolean>();
	HashMap<UUID,Boolean> qFive = new HashMap<UUID,Boolean>();
	HashMap<UUID,Boolean> qSix = new HashMap<UUID,Boolean>();
	HashMap<UUID,Boolean> qSeven = new HashMap<UUID,Boolean>();
	HashMap<UUID,Boolean> qEight = new HashMap<UUID,Boolean>();
	HashMap<UUID,Boolean> qNine = new HashMap<UUID,Boolean>();
	HashMap<UUID,Boolean> qTen = new HashMap<UUID,Boolean>();
	/**
	 * Set to false at the start and to true by the tenth answer. The tally runs in the same call
	 * once it is true, so the result comes out right after the last answer.
	 */
	HashMap<UUID,Boolean> doneSorting = new HashMap<UUID,Boolean>();
	
	/**
	 * Runs on every join. It is the only place that creates the config entry that onCommand and
	 * the chat handler read without a null check.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		final Player p = e.getPlayer();
		final String name = p.getName();
		
		// The contains check keeps an existing house from being reset to "unsorted" when a player
		// rejoins. The key is the player's name, not the UUID, so a renamed player gets a new
		// entry.
		if(!pl.getConfig().contains("Players." + name) ) {
			pl.getConfig().set("Players." + name + ".House", "unsorted");
			// Writes the config file at once, so the new entry is on disk even if the server stops
			// before it next saves.
			pl.saveConfig();
		}
	}
	
	/**
	 * Sets the chat line format from the stored house on every message. The player's name is
	 * placed straight into the format string instead of the %1$s slot.
	 */
	@EventHandler
	public void chatPrefixAdd(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// Read fresh for each message, so a house written by the tally shows up in the player's
		// very next chat line.
		String house = pl.getConfig().getString("Players." + p.getName() + ".House");
		
		String name = e.getPlayer().getName();
		// The match ignores case. The tally always writes lowercase names, and anything else falls
		// through to the last branch.
		if(house.equalsIgnoreCase("hufflepuff")) {
			// The message stays out of the format pattern: the server fills %2$s with it.
			e.setFormat(ChatColor.GOLD + "[Hufflepuff] " + ChatColor.YELLOW + name + ": " + ChatColor.RESET + "%2$s");
		} else if(house.equalsIgnoreCase("gryffindor")) {
			e.setFormat(ChatColor.DARK_RED + "[Gryffindor] " + ChatColor.RED + name + ": " + ChatColor.RESET + "%2$s");
		} else if(house.equalsIgnoreCase("ravenclaw")) {
			e.setFormat(ChatColor.BLUE + "[Ravenclaw] " + ChatColor.AQUA + name + ": " + ChatColor.RESET + "%2$s");
		} else if(house.equalsIgnoreCase("slytherin")) {
			e.setFormat(ChatColor.DARK_GREEN + "[Slytherin] " + ChatColor.GREEN + name + ": " + ChatColor.RESET + "%2$s");			
		} else {
			// Catches "unsorted" and any value that is not one of the four houses, so players who
			// have not finished the quiz, or who tied, chat as Muggle.
			e.setFormat(ChatColor.DARK_GRAY + "[Muggle] " + ChatColor.GRAY + name + ": " + ChatColor.RESET + "%2$s");
		}
	}
	/**
	 * Handles starting the quiz, each numbered answer, the final tally and the "already sorted"
	 * reply. The branches are separate if statements, but only one answer block can match, because
	 * args[0] equals at most one of "1" to "4". It always returns true except for the repeat-sort
	 * refusal.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only a player can take the quiz; the console or a command block gets a reply instead.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can be sorted.");
			return true;
		}
		// The cast is only reached for players, so the UUID and name used below always exist.
		Player p = (Player) sender;
		String command = cmd.getName();
		// Applies only when this executor is called for a command other than "sort". If the player
		// is mid-quiz it refuses. Otherwise it goes on into the same permission check and argument
		// handling as /sort.
		if (!command.equalsIgnoreCase("sort")) {
			// Boolean.TRUE.equals treats a missing entry the same as false, so players who never
			// started a quiz pass this check.
			if(Boolean.TRUE.equals(sortedStatus.get(p.getUniqueId()))) {
			sender.sendMessage(ChatColor.RED + "You are currently being sorted. Do not use other commands.");
			return true;
			}
		}

		// Checked before any quiz state is read or changed, so a player without the node can
		// neither start nor answer.
		if (!sender.hasPermission("pottersort.sort")) {
			sender.sendMessage(ChatColor.RED + "You cannot be sorted right now");
			return true;
		}
		
		// Starts a quiz only on a bare /sort when the player has no entry in sorted. Mid-quiz the
		// entry holds a step string, and after a win in this session it holds the house, so in
		// both cases this block is skipped. After a tie the entry was removed, so the quiz starts
		// again.
		if(args.length == 0 && !sorted.containsKey(p.getUniqueId())) {
			// Reads the persisted house, which still holds after a restart empties the maps. It
			// relies on the entry that onJoin creates. A stored house of any of the four names
			// refuses a second sorting.
			if(pl.getConfig().getString("Players." + p.getName() + ".House").equalsIgnoreCase("slytherin")
					|| pl.getConfig().getString("Players." + p.getName() + ".House").equalsIgnoreCase("gryffindor")
					|| pl.getConfig().getString("Players." + p.getName() + ".House").equalsIgnoreCase("ravenclaw")
					|| pl.getConfig().getString("Players." + p.getName() + ".House").equalsIgnoreCase("hufflepuff")){
				p.sendMessage("You cannot be sorted twice!");
				// Returning false makes Bukkit also send the command's usage text from the plugin
				// description, after this message.
				return false;
			}
			// The first answer is handled by the "unsorted1" branch. Each branch moves this string
			// on by one, up to "unsorted10".
			sorted.put(p.getUniqueId(), "unsorted1");
			// Marks the quiz as running. This lets the answer blocks act and blocks other commands
			// routed here.
			sortedStatus.put(p.getUniqueId(), true);
			// A retake after a tie leaves doneSorting true from the last run. Resetting it here
			// stops the first answer of the new run from triggering a tally.
			doneSorting.put(p.getUniqueId(), false);
			// All four counters go back to zero so that points from an earlier tied run do not
			// carry over.
			gPoints.put(p.getUniqueId(), 0);
			rPoints.put(p.getUniqueId(), 0);
			sPoints.put(p.getUniqueId(), 0);
			hPoints.put(p.getUniqueId(), 0);
			// The per-question flags are reset together with the counters, so each run starts with
			// all ten false.
			qOne.put(p.getUniqueId(), false);
			qTwo.put(p.getUniqueId(), false);
			qThree.put(p.getUniqueId(), false);
			qFour.put(p.getUniqueId(), false);
			qFive.put(p.getUniqueId(), false);
			qSix.put(p.getUniqueId(), false);
			qSeven.put(p.getUniqueId(), false);
			qEight.put(p.getUniqueId(), false);
			qNine.put(p.getUniqueId(), false);
			qTen.put(p.getUniqueId(), false);

			// The intro and the first question are sent only here. Repeating /sort mid-quiz skips
			// this block and does not resend the current question.
			sender.sendMessage(ChatColor.BLUE + "Congratulations, " + ChatColor.GOLD + p.getName() + ChatColor.BLUE + "! It is time to be sorted!");
			sender.sendMessage(ChatColor.BLUE + "You will be asked a series of questions; answer them honestly!");
			sender.sendMessage(ChatColor.BLUE + "Type /sort 1, /sort 2, /sort 3, or /sort 4 according to your answer");
			sender.sendMessage(" ");
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which beverage would you prefer:");
			sender.sendMessage(ChatColor.GRAY + "1. Pumpkin Juice");
			sender.sendMessage(ChatColor.GRAY + "2. Butterbeer");
			sender.sendMessage(ChatColor.GRAY + "3. Hog's Head Brew");
			sender.sendMessage(ChatColor.GRAY + "4. Fishy Green Ale");
		}
		
		// Answer 1 gives these points by step: 1 to g, 2 to s, 3 to h, 4 to s, 5 to r, 6 to h, 7
		// to s, 8 to g, 9 to g, 10 to g. Each step branch adds the point, prints the next question
		// and moves the step string on. The sortedStatus check keeps a stray /sort 1 from reading
		// a missing step.
		if(args.length == 1 && args[0].equalsIgnoreCase("1") && Boolean.TRUE.equals(sortedStatus.get(p.getUniqueId()))) {				
			// The step read here was set by the start block or by the previous answer. Exactly one
			// branch matches per call, so one answer advances exactly one step.
			if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted1")) {
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				// The key was added at the start, so replace and put behave the same for these
				// flags.
				qOne.replace(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "You are confronted by a troll at a bridge; what do you do?");
				sender.sendMessage(ChatColor.GRAY + "1. Bribe the troll");
				sender.sendMessage(ChatColor.GRAY + "2. Fight the troll");
				sender.sendMessage(ChatColor.GRAY + "3. Run away");
				sender.sendMessage(ChatColor.GRAY + "4. Play dead");
				// The step moves on only after the next question has been sent. The player's next
				// /sort N is then scored against the question just shown.
				sorted.replace(p.getUniqueId(), "unsorted2");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted2")) {
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qTwo.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which animal would you take as a pet to Hogwarts?");
				sender.sendMessage(ChatColor.GRAY + "1. Toad");
				sender.sendMessage(ChatColor.GRAY + "2. Rat");
				sender.sendMessage(ChatColor.GRAY + "3. Cat");
				sender.sendMessage(ChatColor.GRAY + "4. Owl");
				sorted.replace(p.getUniqueId(), "unsorted3");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted3")) {
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qThree.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "What do you want to be remembered as?");
				sender.sendMessage(ChatColor.GRAY + "1. Great");
				sender.sendMessage(ChatColor.GRAY + "2. Wise");
				sender.sendMessage(ChatColor.GRAY + "3. Bold");
				sender.sendMessage(ChatColor.GRAY + "4. Good");
				sorted.replace(p.getUniqueId(), "unsorted4");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted4")) {
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qFour.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "If you were to master a potion, which would you choose?");
				sender.sendMessage(ChatColor.GRAY + "1. Wisdom Potion");
				sender.sendMessage(ChatColor.GRAY + "2. Power Potion");
				sender.sendMessage(ChatColor.GRAY + "3. Love Potion");
				sender.sendMessage(ChatColor.GRAY + "4. Glory Potion");
				sorted.replace(p.getUniqueId(), "unsorted5");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted5")) {
				// Step 5 is the only step where answer 1 scores for r.
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qFive.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "How would you want people to remember you?");
				sender.sendMessage(ChatColor.GRAY + "1. Miss you and smile");
				sender.sendMessage(ChatColor.GRAY + "2. Opinion only matters when you're alive");
				sender.sendMessage(ChatColor.GRAY + "3. Think of your achievements");
				sender.sendMessage(ChatColor.GRAY + "4. Ask for stories of your adventures");
				sorted.replace(p.getUniqueId(), "unsorted6");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted6")) {
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qSix.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which would you most want to be?");
				sender.sendMessage(ChatColor.GRAY + "1. Envied");
				sender.sendMessage(ChatColor.GRAY + "2. Liked");
				sender.sendMessage(ChatColor.GRAY + "3. Trusted");
				sender.sendMessage(ChatColor.GRAY + "4. Imitated");
				sorted.replace(p.getUniqueId(), "unsorted7");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted7")) {
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qSeven.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which are you most looking forward to at Hogwarts?");
				sender.sendMessage(ChatColor.GRAY + "1. Broom Flying");
				sender.sendMessage(ChatColor.GRAY + "2. Learning Every Area Of Magic");
				sender.sendMessage(ChatColor.GRAY + "3. Hexes and Jinxes");
				sender.sendMessage(ChatColor.GRAY + "4. Magical Creatures");
				sorted.replace(p.getUniqueId(), "unsorted8");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted8")) {
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				qEight.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which animal do you most want to learn about?");
				sender.sendMessage(ChatColor.GRAY + "1. Trolls");
				sender.sendMessage(ChatColor.GRAY + "2. Werewolves");
				sender.sendMessage(ChatColor.GRAY + "3. Ghosts");
				sender.sendMessage(ChatColor.GRAY + "4. Goblins");
				sorted.replace(p.getUniqueId(), "unsorted9");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted9")) {
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				qNine.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which item would you keep?");
				sender.sendMessage(ChatColor.GRAY + "1. Invisibility Cloak");
				sender.sendMessage(ChatColor.GRAY + "2. Marauder's Map");
				sender.sendMessage(ChatColor.GRAY + "3. Resurrection Stone");
				sender.sendMessage(ChatColor.GRAY + "4. Elder Wand");
				sorted.replace(p.getUniqueId(), "unsorted10");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted10")) {
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				qTen.put(p.getUniqueId(), true);
				doneSorting.put(p.getUniqueId(), true);
			}
			
			// Stays false for steps 1 to 9, so those calls end after printing the next question.
			// The value was set at the start, so it is never null here.
			if(doneSorting.get(p.getUniqueId())) {
				// Each house wins only if it is strictly greater than all three others. Worked
				// example, answering 1 every time: g gets steps 1, 8, 9 and 10 for 4 points, s
				// gets 2, 4 and 7 for 3, h gets 3 and 6 for 2, and r gets step 5 for 1. Since 4
				// beats 3, 2 and 1, that run ends in Gryffindor.
				if(rPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && rPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId()) && rPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.AQUA + "Congratulations, " + ChatColor.BLUE + p.getName() + ChatColor.AQUA + ", on being sorted into " + ChatColor.BLUE + "RAVENCLAW!");
					 // Spawns a firework entity at the player's location to mark the result. The
					 // cast holds because the entity type asked for is FIREWORK.
					 Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
			            FireworkMeta fwm = fw.getFireworkMeta();
			           
			            // One large-ball effect with a trail and flicker, in the color of the
			            // winning house.
			            FireworkEffect trail = FireworkEffect.builder().withColor(Color.BLUE).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
			            fwm.addEffect(trail);
			            // Sets the entity's lived-tick count to 20 before the meta is applied.
			            fw.setTicksLived(20);
			            // The effect added to the meta takes effect on the entity only once this
			            // call passes it back.
			            fw.setFireworkMeta(fwm);
			            // Writes the same lowercase house name that the chat handler and the
			            // repeat-sort check match against. It is saved at once so the result
			            // survives a restart.
			            pl.getConfig().set("Players." + p.getName() + ".House", "ravenclaw");
			            pl.saveConfig();
			            // Replacing the step with the house name keeps the key in sorted. A later
			            // bare /sort then skips the start block and reaches the "already sorted"
			            // reply.
			            sorted.put(p.getUniqueId(), "ravenclaw");
			            doneSorting.put(p.getUniqueId(), true); 
			            // Clearing the running flag ends the quiz, so any further /sort 1 to /sort
			            // 4 is ignored.
			            sortedStatus.put(p.getUniqueId(), false);
				} else if(sPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && sPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId()) && sPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.GREEN + "Congratulations, " + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + ", on being sorted into " + ChatColor.DARK_GREEN + "SLYTHERIN!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.GREEN).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "slytherin");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "slytherin");
						doneSorting.put(p.getUniqueId(), true);	
						sortedStatus.put(p.getUniqueId(), false);
				} else if(gPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && gPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && gPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId())){
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.RED + "Congratulations, " + ChatColor.DARK_RED + p.getName() + ChatColor.RED + ", on being sorted into " + ChatColor.DARK_RED + "GRYFFINDOR!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.RED).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "gryffindor");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "gryffindor");
						doneSorting.put(p.getUniqueId(), true);
						sortedStatus.put(p.getUniqueId(), false);
				} else if(hPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && hPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && hPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.YELLOW + "Congratulations, " + ChatColor.GOLD + p.getName() + ChatColor.YELLOW + ", on being sorted into " + ChatColor.GOLD + "HUFFLEPUFF!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.YELLOW).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "hufflepuff");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "hufflepuff");
						doneSorting.put(p.getUniqueId(), true);
						sortedStatus.put(p.getUniqueId(), false);
				} else {
					// A tie for the top score stores no house. The config entry stays "unsorted",
					// so chat keeps the Muggle tag.
					p.sendMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.GRAY + "Hmmm... too close to call. Take the test again for better results.");
					// Removing the key lets the next bare /sort pass the start check and reset
					// every counter for a fresh run.
					sorted.remove(p.getUniqueId());
					sortedStatus.put(p.getUniqueId(), false);
				}
			}
		}
		
		// Answer 2 gives these points by step: 1 to r, 2 to g, 3 to s, 4 to r, 5 to s, 6 to s, 7
		// to h, 8 to r, 9 to r, 10 to r. Apart from which counter it adds to, each branch and the
		// tally work as in the answer 1 block.
		if(args.length == 1 && args[0].equalsIgnoreCase("2") && Boolean.TRUE.equals(sortedStatus.get(p.getUniqueId()))) {				
			if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted1")) {
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qOne.replace(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "You are confronted by a troll at a bridge; what do you do?");
				sender.sendMessage(ChatColor.GRAY + "1. Bribe the troll");
				sender.sendMessage(ChatColor.GRAY + "2. Fight the troll");
				sender.sendMessage(ChatColor.GRAY + "3. Run away");
				sender.sendMessage(ChatColor.GRAY + "4. Play dead");
				// The key exists for any running quiz, so replace always advances the step here.
				sorted.replace(p.getUniqueId(), "unsorted2");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted2")) {
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				qTwo.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which animal would you take as a pet to Hogwarts?");
				sender.sendMessage(ChatColor.GRAY + "1. Toad");
				sender.sendMessage(ChatColor.GRAY + "2. Rat");
				sender.sendMessage(ChatColor.GRAY + "3. Cat");
				sender.sendMessage(ChatColor.GRAY + "4. Owl");
				sorted.replace(p.getUniqueId(), "unsorted3");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted3")) {
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qThree.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "What do you want to be remembered as?");
				sender.sendMessage(ChatColor.GRAY + "1. Great");
				sender.sendMessage(ChatColor.GRAY + "2. Wise");
				sender.sendMessage(ChatColor.GRAY + "3. Bold");
				sender.sendMessage(ChatColor.GRAY + "4. Good");
				sorted.replace(p.getUniqueId(), "unsorted4");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted4")) {
				// Step 4 with answer 2 gives r its second point in the answer 2 pattern.
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qFour.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "If you were to master a potion, which would you choose?");
				sender.sendMessage(ChatColor.GRAY + "1. Wisdom Potion");
				sender.sendMessage(ChatColor.GRAY + "2. Power Potion");
				sender.sendMessage(ChatColor.GRAY + "3. Love Potion");
				sender.sendMessage(ChatColor.GRAY + "4. Glory Potion");
				sorted.replace(p.getUniqueId(), "unsorted5");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted5")) {
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qFive.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "How would you want people to remember you?");
				sender.sendMessage(ChatColor.GRAY + "1. Miss you and smile");
				sender.sendMessage(ChatColor.GRAY + "2. Opinion only matters when you're alive");
				sender.sendMessage(ChatColor.GRAY + "3. Think of your achievements");
				sender.sendMessage(ChatColor.GRAY + "4. Ask for stories of your adventures");
				sorted.replace(p.getUniqueId(), "unsorted6");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted6")) {
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qSix.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which would you most want to be?");
				sender.sendMessage(ChatColor.GRAY + "1. Envied");
				sender.sendMessage(ChatColor.GRAY + "2. Liked");
				sender.sendMessage(ChatColor.GRAY + "3. Trusted");
				sender.sendMessage(ChatColor.GRAY + "4. Imitated");
				sorted.replace(p.getUniqueId(), "unsorted7");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted7")) {
				// Step 7 is the only step where answer 2 scores for h.
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qSeven.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which are you most looking forward to at Hogwarts?");
				sender.sendMessage(ChatColor.GRAY + "1. Broom Flying");
				sender.sendMessage(ChatColor.GRAY + "2. Learning Every Area Of Magic");
				sender.sendMessage(ChatColor.GRAY + "3. Hexes and Jinxes");
				sender.sendMessage(ChatColor.GRAY + "4. Magical Creatures");
				sorted.replace(p.getUniqueId(), "unsorted8");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted8")) {
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qEight.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which animal do you most want to learn about?");
				sender.sendMessage(ChatColor.GRAY + "1. Trolls");
				sender.sendMessage(ChatColor.GRAY + "2. Werewolves");
				sender.sendMessage(ChatColor.GRAY + "3. Ghosts");
				sender.sendMessage(ChatColor.GRAY + "4. Goblins");
				sorted.replace(p.getUniqueId(), "unsorted9");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted9")) {
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qNine.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which item would you keep?");
				sender.sendMessage(ChatColor.GRAY + "1. Invisibility Cloak");
				sender.sendMessage(ChatColor.GRAY + "2. Marauder's Map");
				sender.sendMessage(ChatColor.GRAY + "3. Resurrection Stone");
				sender.sendMessage(ChatColor.GRAY + "4. Elder Wand");
				sorted.replace(p.getUniqueId(), "unsorted10");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted10")) {
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qTen.put(p.getUniqueId(), true);
				doneSorting.put(p.getUniqueId(), true);
			}
			
			// Same tally as after the other answers. Only the counter the final answer adds to
			// differs.
			if(doneSorting.get(p.getUniqueId())) {
				// Worked example, answering 2 every time: r gets steps 1, 4, 8, 9 and 10 for 5
				// points, s gets 3, 5 and 6 for 3, g gets step 2 for 1, and h gets step 7 for 1.
				// Since 5 beats 3, 1 and 1, that run ends in Ravenclaw.
				if(rPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && rPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId()) && rPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.AQUA + "Congratulations, " + ChatColor.BLUE + p.getName() + ChatColor.AQUA + ", on being sorted into " + ChatColor.BLUE + "RAVENCLAW!");
					 Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
			            FireworkMeta fwm = fw.getFireworkMeta();
			           
			            FireworkEffect trail = FireworkEffect.builder().withColor(Color.BLUE).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
			            fwm.addEffect(trail);
			            fw.setTicksLived(20);
			            // As in the answer 1 block, the edited meta is passed back to the entity
			            // so the effect applies.
			            fw.setFireworkMeta(fwm);
			            // Persisted under the player's name, the same path onJoin created.
			            pl.getConfig().set("Players." + p.getName() + ".House", "ravenclaw");
			            pl.saveConfig();
			            sorted.put(p.getUniqueId(), "ravenclaw");
			            doneSorting.put(p.getUniqueId(), true); 
			            sortedStatus.put(p.getUniqueId(), false);
				} else if(sPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && sPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId()) && sPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.GREEN + "Congratulations, " + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + ", on being sorted into " + ChatColor.DARK_GREEN + "SLYTHERIN!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.GREEN).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "slytherin");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "slytherin");
						doneSorting.put(p.getUniqueId(), true);	
						sortedStatus.put(p.getUniqueId(), false);
				} else if(gPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && gPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && gPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId())){
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.RED + "Congratulations, " + ChatColor.DARK_RED + p.getName() + ChatColor.RED + ", on being sorted into " + ChatColor.DARK_RED + "GRYFFINDOR!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.RED).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "gryffindor");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "gryffindor");
						doneSorting.put(p.getUniqueId(), true);
						sortedStatus.put(p.getUniqueId(), false);
				} else if(hPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && hPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && hPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.YELLOW + "Congratulations, " + ChatColor.GOLD + p.getName() + ChatColor.YELLOW + ", on being sorted into " + ChatColor.GOLD + "HUFFLEPUFF!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.YELLOW).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "hufflepuff");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "hufflepuff");
						doneSorting.put(p.getUniqueId(), true);
						sortedStatus.put(p.getUniqueId(), false);
				} else {
					// The tie branch sends the message only to this player, while the four wins
					// are broadcast to the whole server.
					p.sendMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.GRAY + "Hmmm... too close to call. Take the test again for better results.");
					// With the key gone and the running flag cleared, only a new bare /sort can
					// continue.
					sorted.remove(p.getUniqueId());
					sortedStatus.put(p.getUniqueId(), false);
				}
			}
		}
		
		
		// Answer 3 gives these points by step: 1 to h, 2 to r, 3 to g, 4 to g, 5 to h, 6 to r, 7
		// to g, 8 to s, 9 to h, 10 to h. The step handling and tally are the same as in the other
		// answer blocks.
		if(args.length == 1 && args[0].equalsIgnoreCase("3") && Boolean.TRUE.equals(sortedStatus.get(p.getUniqueId()))) {				
			if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted1")) {
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qOne.replace(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "You are confronted by a troll at a bridge; what do you do?");
				sender.sendMessage(ChatColor.GRAY + "1. Bribe the troll");
				sender.sendMessage(ChatColor.GRAY + "2. Fight the troll");
				sender.sendMessage(ChatColor.GRAY + "3. Run away");
				sender.sendMessage(ChatColor.GRAY + "4. Play dead");
				// Moving on to "unsorted2" makes the next answer score against the question
				// printed just above.
				sorted.replace(p.getUniqueId(), "unsorted2");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted2")) {
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qTwo.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which animal would you take as a pet to Hogwarts?");
				sender.sendMessage(ChatColor.GRAY + "1. Toad");
				sender.sendMessage(ChatColor.GRAY + "2. Rat");
				sender.sendMessage(ChatColor.GRAY + "3. Cat");
				sender.sendMessage(ChatColor.GRAY + "4. Owl");
				sorted.replace(p.getUniqueId(), "unsorted3");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted3")) {
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				qThree.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "What do you want to be remembered as?");
				sender.sendMessage(ChatColor.GRAY + "1. Great");
				sender.sendMessage(ChatColor.GRAY + "2. Wise");
				sender.sendMessage(ChatColor.GRAY + "3. Bold");
				sender.sendMessage(ChatColor.GRAY + "4. Good");
				sorted.replace(p.getUniqueId(), "unsorted4");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted4")) {
				// Step 4 with answer 3 gives g its second point in a row after step 3.
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				qFour.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "If you were to master a potion, which would you choose?");
				sender.sendMessage(ChatColor.GRAY + "1. Wisdom Potion");
				sender.sendMessage(ChatColor.GRAY + "2. Power Potion");
				sender.sendMessage(ChatColor.GRAY + "3. Love Potion");
				sender.sendMessage(ChatColor.GRAY + "4. Glory Potion");
				sorted.replace(p.getUniqueId(), "unsorted5");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted5")) {
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qFive.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "How would you want people to remember you?");
				sender.sendMessage(ChatColor.GRAY + "1. Miss you and smile");
				sender.sendMessage(ChatColor.GRAY + "2. Opinion only matters when you're alive");
				sender.sendMessage(ChatColor.GRAY + "3. Think of your achievements");
				sender.sendMessage(ChatColor.GRAY + "4. Ask for stories of your adventures");
				sorted.replace(p.getUniqueId(), "unsorted6");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted6")) {
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qSix.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which would you most want to be?");
				sender.sendMessage(ChatColor.GRAY + "1. Envied");
				sender.sendMessage(ChatColor.GRAY + "2. Liked");
				sender.sendMessage(ChatColor.GRAY + "3. Trusted");
				sender.sendMessage(ChatColor.GRAY + "4. Imitated");
				sorted.replace(p.getUniqueId(), "unsorted7");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted7")) {
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				qSeven.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which are you most looking forward to at Hogwarts?");
				sender.sendMessage(ChatColor.GRAY + "1. Broom Flying");
				sender.sendMessage(ChatColor.GRAY + "2. Learning Every Area Of Magic");
				sender.sendMessage(ChatColor.GRAY + "3. Hexes and Jinxes");
				sender.sendMessage(ChatColor.GRAY + "4. Magical Creatures");
				sorted.replace(p.getUniqueId(), "unsorted8");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted8")) {
				// Step 8 is the only step where answer 3 scores for s.
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qEight.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which animal do you most want to learn about?");
				sender.sendMessage(ChatColor.GRAY + "1. Trolls");
				sender.sendMessage(ChatColor.GRAY + "2. Werewolves");
				sender.sendMessage(ChatColor.GRAY + "3. Ghosts");
				sender.sendMessage(ChatColor.GRAY + "4. Goblins");
				sorted.replace(p.getUniqueId(), "unsorted9");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted9")) {
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qNine.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which item would you keep?");
				sender.sendMessage(ChatColor.GRAY + "1. Invisibility Cloak");
				sender.sendMessage(ChatColor.GRAY + "2. Marauder's Map");
				sender.sendMessage(ChatColor.GRAY + "3. Resurrection Stone");
				sender.sendMessage(ChatColor.GRAY + "4. Elder Wand");
				sorted.replace(p.getUniqueId(), "unsorted10");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted10")) {
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qTen.put(p.getUniqueId(), true);
				doneSorting.put(p.getUniqueId(), true);
			}
			
			// Runs only after the tenth answer. It uses the counters as they stand after that
			// answer has been added.
			if(doneSorting.get(p.getUniqueId())) {
				// Worked example, answering 3 every time: h gets steps 1, 5, 9 and 10 for 4
				// points, g gets 3, 4 and 7 for 3, r gets 2 and 6 for 2, and s gets step 8 for 1.
				// Since 4 beats 3, 2 and 1, that run ends in Hufflepuff.
				if(rPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && rPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId()) && rPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.AQUA + "Congratulations, " + ChatColor.BLUE + p.getName() + ChatColor.AQUA + ", on being sorted into " + ChatColor.BLUE + "RAVENCLAW!");
					 Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
			            FireworkMeta fwm = fw.getFireworkMeta();
			           
			            FireworkEffect trail = FireworkEffect.builder().withColor(Color.BLUE).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
			            fwm.addEffect(trail);
			            fw.setTicksLived(20);
			            fw.setFireworkMeta(fwm);
			            // Same persistence as the other wins. The lowercase value is what the chat
			            // handler and the repeat-sort check compare against.
			            pl.getConfig().set("Players." + p.getName() + ".House", "ravenclaw");
			            pl.saveConfig();
			            sorted.put(p.getUniqueId(), "ravenclaw");
			            doneSorting.put(p.getUniqueId(), true); 
			            // Ends the quiz, so later numbered answers are ignored until a new run
			            // starts.
			            sortedStatus.put(p.getUniqueId(), false);
				} else if(sPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && sPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId()) && sPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.GREEN + "Congratulations, " + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + ", on being sorted into " + ChatColor.DARK_GREEN + "SLYTHERIN!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.GREEN).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "slytherin");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "slytherin");
						doneSorting.put(p.getUniqueId(), true);	
						sortedStatus.put(p.getUniqueId(), false);
				} else if(gPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && gPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && gPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId())){
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.RED + "Congratulations, " + ChatColor.DARK_RED + p.getName() + ChatColor.RED + ", on being sorted into " + ChatColor.DARK_RED + "GRYFFINDOR!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.RED).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "gryffindor");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "gryffindor");
						doneSorting.put(p.getUniqueId(), true);
						sortedStatus.put(p.getUniqueId(), false);
				} else if(hPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && hPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && hPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.YELLOW + "Congratulations, " + ChatColor.GOLD + p.getName() + ChatColor.YELLOW + ", on being sorted into " + ChatColor.GOLD + "HUFFLEPUFF!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.YELLOW).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "hufflepuff");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "hufflepuff");
						doneSorting.put(p.getUniqueId(), true);
						sortedStatus.put(p.getUniqueId(), false);
				} else {
					// Reached whenever the highest count is shared. Nothing is written to the
					// config.
					p.sendMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.GRAY + "Hmmm... too close to call. Take the test again for better results.");
					sorted.remove(p.getUniqueId());
					sortedStatus.put(p.getUniqueId(), false);
				}
			}
		}
		
		
		// Answer 4 gives these points by step: 1 to s, 2 to h, 3 to r, 4 to h, 5 to g, 6 to g, 7
		// to r, 8 to h, 9 to s, 10 to s. This is the last of the four answer blocks, and it is
		// built like the others.
		if(args.length == 1 && args[0].equalsIgnoreCase("4") && Boolean.TRUE.equals(sortedStatus.get(p.getUniqueId()))) {				
			if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted1")) {
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qOne.replace(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "You are confronted by a troll at a bridge; what do you do?");
				sender.sendMessage(ChatColor.GRAY + "1. Bribe the troll");
				sender.sendMessage(ChatColor.GRAY + "2. Fight the troll");
				sender.sendMessage(ChatColor.GRAY + "3. Run away");
				sender.sendMessage(ChatColor.GRAY + "4. Play dead");
				// Advances the step only after sending the troll question, as each other step
				// branch does.
				sorted.replace(p.getUniqueId(), "unsorted2");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted2")) {
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qTwo.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which animal would you take as a pet to Hogwarts?");
				sender.sendMessage(ChatColor.GRAY + "1. Toad");
				sender.sendMessage(ChatColor.GRAY + "2. Rat");
				sender.sendMessage(ChatColor.GRAY + "3. Cat");
				sender.sendMessage(ChatColor.GRAY + "4. Owl");
				sorted.replace(p.getUniqueId(), "unsorted3");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted3")) {
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qThree.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "What do you want to be remembered as?");
				sender.sendMessage(ChatColor.GRAY + "1. Great");
				sender.sendMessage(ChatColor.GRAY + "2. Wise");
				sender.sendMessage(ChatColor.GRAY + "3. Bold");
				sender.sendMessage(ChatColor.GRAY + "4. Good");
				sorted.replace(p.getUniqueId(), "unsorted4");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted4")) {
				// Step 4 with answer 4 adds to h, as step 2 did.
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qFour.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "If you were to master a potion, which would you choose?");
				sender.sendMessage(ChatColor.GRAY + "1. Wisdom Potion");
				sender.sendMessage(ChatColor.GRAY + "2. Power Potion");
				sender.sendMessage(ChatColor.GRAY + "3. Love Potion");
				sender.sendMessage(ChatColor.GRAY + "4. Glory Potion");
				sorted.replace(p.getUniqueId(), "unsorted5");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted5")) {
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				qFive.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "How would you want people to remember you?");
				sender.sendMessage(ChatColor.GRAY + "1. Miss you and smile");
				sender.sendMessage(ChatColor.GRAY + "2. Opinion only matters when you're alive");
				sender.sendMessage(ChatColor.GRAY + "3. Think of your achievements");
				sender.sendMessage(ChatColor.GRAY + "4. Ask for stories of your adventures");
				sorted.replace(p.getUniqueId(), "unsorted6");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted6")) {
				gPoints.put(p.getUniqueId(), gPoints.get(p.getUniqueId()) + 1);
				qSix.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which would you most want to be?");
				sender.sendMessage(ChatColor.GRAY + "1. Envied");
				sender.sendMessage(ChatColor.GRAY + "2. Liked");
				sender.sendMessage(ChatColor.GRAY + "3. Trusted");
				sender.sendMessage(ChatColor.GRAY + "4. Imitated");
				sorted.replace(p.getUniqueId(), "unsorted7");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted7")) {
				// Step 7 with answer 4 gives r its second point, after step 3.
				rPoints.put(p.getUniqueId(), rPoints.get(p.getUniqueId()) + 1);
				qSeven.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which are you most looking forward to at Hogwarts?");
				sender.sendMessage(ChatColor.GRAY + "1. Broom Flying");
				sender.sendMessage(ChatColor.GRAY + "2. Learning Every Area Of Magic");
				sender.sendMessage(ChatColor.GRAY + "3. Hexes and Jinxes");
				sender.sendMessage(ChatColor.GRAY + "4. Magical Creatures");
				sorted.replace(p.getUniqueId(), "unsorted8");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted8")) {
				hPoints.put(p.getUniqueId(), hPoints.get(p.getUniqueId()) + 1);
				qEight.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which animal do you most want to learn about?");
				sender.sendMessage(ChatColor.GRAY + "1. Trolls");
				sender.sendMessage(ChatColor.GRAY + "2. Werewolves");
				sender.sendMessage(ChatColor.GRAY + "3. Ghosts");
				sender.sendMessage(ChatColor.GRAY + "4. Goblins");
				sorted.replace(p.getUniqueId(), "unsorted9");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted9")) {
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qNine.put(p.getUniqueId(), true);
				sender.sendMessage(ChatColor.LIGHT_PURPLE + "Which item would you keep?");
				sender.sendMessage(ChatColor.GRAY + "1. Invisibility Cloak");
				sender.sendMessage(ChatColor.GRAY + "2. Marauder's Map");
				sender.sendMessage(ChatColor.GRAY + "3. Resurrection Stone");
				sender.sendMessage(ChatColor.GRAY + "4. Elder Wand");
				sorted.replace(p.getUniqueId(), "unsorted10");
			} else if(sorted.get(p.getUniqueId()).equalsIgnoreCase("unsorted10")) {
				sPoints.put(p.getUniqueId(), sPoints.get(p.getUniqueId()) + 1);
				qTen.put(p.getUniqueId(), true);
				doneSorting.put(p.getUniqueId(), true);
			}
			
			// Same gate as in the other blocks. For steps 1 to 9 the done flag is still false, so
			// the call ends after the next question.
			if(doneSorting.get(p.getUniqueId())) {
				// Worked example, answering 4 every time: s gets steps 1, 9 and 10 for 3 points, h
				// gets 2, 4 and 8 for 3, r gets 3 and 7 for 2, and g gets 5 and 6 for 2. Since s
				// and h share the top value, no strict check passes and the run ends in the tie
				// branch.
				if(rPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && rPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId()) && rPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.AQUA + "Congratulations, " + ChatColor.BLUE + p.getName() + ChatColor.AQUA + ", on being sorted into " + ChatColor.BLUE + "RAVENCLAW!");
					 Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
			            FireworkMeta fwm = fw.getFireworkMeta();
			           
			            FireworkEffect trail = FireworkEffect.builder().withColor(Color.BLUE).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
			            fwm.addEffect(trail);
			            fw.setTicksLived(20);
			            fw.setFireworkMeta(fwm);
			            // Written and saved at once, like the other three answer blocks.
			            pl.getConfig().set("Players." + p.getName() + ".House", "ravenclaw");
			            pl.saveConfig();
			            sorted.put(p.getUniqueId(), "ravenclaw");
			            doneSorting.put(p.getUniqueId(), true); 
			            sortedStatus.put(p.getUniqueId(), false);
				} else if(sPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && sPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId()) && sPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.GREEN + "Congratulations, " + ChatColor.DARK_GREEN + p.getName() + ChatColor.GREEN + ", on being sorted into " + ChatColor.DARK_GREEN + "SLYTHERIN!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.GREEN).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "slytherin");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "slytherin");
						doneSorting.put(p.getUniqueId(), true);	
						sortedStatus.put(p.getUniqueId(), false);
				} else if(gPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && gPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && gPoints.get(p.getUniqueId()) > hPoints.get(p.getUniqueId())){
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.RED + "Congratulations, " + ChatColor.DARK_RED + p.getName() + ChatColor.RED + ", on being sorted into " + ChatColor.DARK_RED + "GRYFFINDOR!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.RED).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "gryffindor");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "gryffindor");
						doneSorting.put(p.getUniqueId(), true);
						sortedStatus.put(p.getUniqueId(), false);
				} else if(hPoints.get(p.getUniqueId()) > rPoints.get(p.getUniqueId()) && hPoints.get(p.getUniqueId()) > sPoints.get(p.getUniqueId()) && hPoints.get(p.getUniqueId()) > gPoints.get(p.getUniqueId())) {
					Bukkit.getServer().broadcastMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.YELLOW + "Congratulations, " + ChatColor.GOLD + p.getName() + ChatColor.YELLOW + ", on being sorted into " + ChatColor.GOLD + "HUFFLEPUFF!");
					Firework fw = (Firework) p.getWorld().spawnEntity(p.getLocation(), EntityType.FIREWORK);
					FireworkMeta fwm = fw.getFireworkMeta();
		           
					FireworkEffect trail = FireworkEffect.builder().withColor(Color.YELLOW).withTrail().with(FireworkEffect.Type.BALL_LARGE).flicker(true).build();
						fwm.addEffect(trail);
						fw.setTicksLived(20);
						fw.setFireworkMeta(fwm);
						pl.getConfig().set("Players." + p.getName() + ".House", "hufflepuff");
						pl.saveConfig();
						sorted.put(p.getUniqueId(), "hufflepuff");
						doneSorting.put(p.getUniqueId(), true);
						sortedStatus.put(p.getUniqueId(), false);
				} else {
					// The all-4 run ends here: the player sees the retake message and no house is
					// stored.
					p.sendMessage(ChatColor.DARK_GRAY + "[Sorting Hat] " + ChatColor.GRAY + "Hmmm... too close to call. Take the test again for better results.");
					// After this, a bare /sort starts a new run with all counters at zero.
					sorted.remove(p.getUniqueId());
					sortedStatus.put(p.getUniqueId(), false);
				}
			}
		}
		
		// Because && binds tighter than ||, each clause means no arguments and that stored house.
		// It only runs when the start block did not return, which means there was already a key in
		// sorted. In practice that is after a win in this session.
		if(args.length == 0 && pl.getConfig().getString("Players." + p.getName() + ".House").equalsIgnoreCase("slytherin")
				|| args.length == 0 && pl.getConfig().getString("Players." + p.getName() + ".House").equalsIgnoreCase("hufflepuff")
				|| args.length == 0 && pl.getConfig().getString("Players." + p.getName() + ".House").equalsIgnoreCase("ravenclaw")
				|| args.length == 0 && pl.getConfig().getString("Players." + p.getName() + ".House").equalsIgnoreCase("gryffindor")) {
			// Sent on a bare /sort after sorting. Mid-quiz the stored value is still "unsorted",
			// so a bare /sort then gets no reply at all.
			sender.sendMessage(ChatColor.DARK_RED + "[Sorting Hat] " + ChatColor.RED + "You are already sorted!");
		}
		
		// Returning true stops Bukkit from printing the usage text. This includes arguments such
		// as "5", extra words or a number while no quiz is running, which all pass through every
		// check without a reply.
		return true;
	}
}
