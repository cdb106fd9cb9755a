// Stand-in for the Bukkit server's host: loads one plug-in from its jar (or classes folder), enables it,
// feeds it the lines that one player named "player" types, and disables it at the end.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads plugin.yml from the jar or folder through its own class loader, creates the class named by
 * main, then calls init and onEnable in that order; each typed line then becomes a command, a
 * change to the world or inventory, or a click event, and stop calls onDisable.
 */
public class Host {
	private final Server server = new Server();
	private final PrintStream out;
	private final Player player;
	private final JavaPlugin plugin;

	public Host(File pluginFile, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(server);
		player = new Player("player", new Location(server.getWorld("world"), 0.5, 4, 0.5), out);
		URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, Host.class.getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, loader);
		server.getPluginManager().addPlugin(plugin);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
		Host host = new Host(new File(args[0]), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			host.type(line);
		}
		host.stop();
	}

	public void stop() {
		plugin.onDisable();
	}

	/** One line as the player types it: a /command or one of the console lines of the README. */
	public void type(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				String label = words[0].substring(1);
				if (plugin.getDescription().getCommands().containsKey(label)) {
					// The return value is ignored, whereas Bukkit sends the command's usage
					// message when onCommand returns false; labels match only exact keys of
					// commands, without Bukkit's aliases or case folding.
					plugin.onCommand(player, new Command(label), label, Arrays.copyOfRange(words, 1, words.length));
				} else {
					out.println("Unknown command");
				}
			} else if (words[0].equals("tp")) {
				boolean turn = words.length > 5;
				player.teleport(new Location(player.getWorld(), Double.parseDouble(words[1]), Double.parseDouble(words[2]),
						Double.parseDouble(words[3]), turn ? Float.parseFloat(words[4]) : 0, turn ? Float.parseFloat(words[5]) : 0));
			} else if (words[0].equals("set")) {
				World world = words.length > 5 ? server.getWorld(words[5]) : player.getWorld();
				Block block = world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
				String[] idData = (words[4] + ":0").split(":");
				block.setTypeId(Integer.parseInt(idData[0]));
				block.setData(Byte.parseByte(idData[1]));
			} else if (words[0].equals("hold")) {
				player.setItemInHand(stack(words, 1));
			} else if (words[0].equals("give")) {
				player.getInventory().setItem(Integer.parseInt(words[1]), stack(words, 2));
			} else if (words[0].equals("inv")) {
				for (int slot = 0; slot < 36; slot++) {
					ItemStack item = player.getInventory().getItem(slot);
					if (item != null) {
						out.println("Slot " + slot + ": " + item.getTypeId() + " " + item.getData() + " x" + item.getAmount());
					}
				}
				for (ItemStack item : player.getWorld().getDropped()) {
					out.println("Dropped: " + item.getTypeId() + " " + item.getData() + " x" + item.getAmount());
				}
			} else if (words[0].equals("click")) {
				Block target = player.getTargetBlock(null, 5);
				ItemStack held = player.getInventory().getItem(player.getInventory().getHeldItemSlot());
				PlayerInteractEvent event = target.isEmpty() ? new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held, null)
						: new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, held, target);
				server.getPluginManager().callEvent(event);
				out.println(event.isCancelled() ? "Click cancelled." : "Click not cancelled.");
			} else if (words[0].equals("deny")) {
				player.deny(words[1]);
			} else {
				out.println("Unknown line: " + line);
			}
		} catch (Exception e) {
			out.println("An internal error occurred: " + e);
		}
	}

	/** The stack that words[at] ("id" or "id:data") and words[at + 1] (the amount, 1 if left out) name. */
	private static ItemStack stack(String[] words, int at) {
		String[] idData = (words[at] + ":0").split(":");
		return new ItemStack(Integer.parseInt(idData[0]), words.length > at + 1 ? Integer.parseInt(words[at + 1]) : 1,
				(short) 0, Byte.parseByte(idData[1]));
	}
}
