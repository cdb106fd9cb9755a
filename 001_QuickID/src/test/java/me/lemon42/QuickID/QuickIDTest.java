/*
 * Runs the QuickID plug-in under the host that stubs.PluginHarness provides, as a player would.
 * write and read set up and check files, and start and restart make the plug-in read them on
 * enabling. type sends a player's lines and returns what the player was sent, and log holds what
 * the plug-in logged. Lines without a slash act on the world or the player: tp, set, hold, give,
 * inv, click and deny. The tests cover config defaults and migration, names from items.csv, each
 * /id form, the tool and permissions, and finally call ItemsReader directly.
 */
package me.lemon42.QuickID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.PluginHarness;

/** Runs the plug-in in the stand-in host, as a player types. */
public class QuickIDTest extends PluginHarness {
	@Test
	public void startWritesDefaultsAndStopKeepsIgnoreChoice() throws Exception {
		start();
		// With no config.yml the bundled default is written unchanged. With no items.csv the
		// secondary location is reported as failed, and the enable line comes last.
		assertEquals(read("classes/config.yml"), read("plugins/QuickID/config.yml"));
		assertTrue(log.toString(), log.toString().contains("Loading items.csv from secondary location... Failed!"));
		assertTrue(log.toString().endsWith("Version 1.0 Release enabled.\n"));
		// The ignore choice must outlive the restart. The water set at y 3 is passed, and the dirt
		// at y 2 appears on the second output line, after the location.
		type("/id ignore t");
		restart();
		assertEquals("Block ID 3", type("tp 0.5 4 0.5 0 90", "set 0 3 0 9", "/id").split("\n")[1]);
	}

	@Test
	public void configWithAnExtraKeyIsMigratedAndItsValuesTakeEffect() throws Exception {
		// Known keys with non-default values plus an unknown key, extra, which makes start back
		// the file up and rewrite it.
		String user = "config:\n  tool:\n    id: 0\n  ignoreLiquids: true\n  format:\n    location: '%x/%y/%z in %world'\n"
				+ "    caps: dev\n  items:\n    csvFile: plugins/custom.csv\n  extra: 5\n";
		write("plugins/QuickID/config.yml", user);
		write("plugins/custom.csv", "#version: 1\nredwool,35,14\n");
		start();
		// The backup keeps the user's text exactly. The rewrite keeps their values, drops extra
		// and ends with the default file's last comment line.
		assertEquals(user, read("plugins/QuickID/config_backup.yml"));
		String config = read("plugins/QuickID/config.yml");
		assertTrue(config, config.contains("id: 0") && config.contains("caps: dev") && !config.contains("extra"));
		assertTrue(config.endsWith("#for more information on the configuration."));
		assertTrue(log.toString().contains("Loading items.csv from user location."));
		assertTrue(log.toString().contains("items.csv loaded - 1 entries parsed"));

		assertEquals("Error: ID tool disabled in configuration!\n", type("/id tool"));
		// The config's ignoreLiquids lets the sight line pass the water to the dirt at y 2. The
		// location follows the custom format, and caps dev prints the material with its data,
		// DIRT(0).
		assertEquals("Block location 0/2/0 in world\nBlock ID 3\nBlock Name DIRT(0)\n--------------\n",
				type("tp 0.5 4 0.5 0 90", "set 0 3 0 9", "/id"));
		assertEquals("Block ID 35:14\nBlock Name WOOL(14)\n--------------\n", type("/id lookup redwool"));
		// The migrated file is current, so the second start logs nothing outdated.
		restart();
		assertFalse(log.toString().contains("Outdated"));
	}

	@Test
	public void configLackingKeysGetsDefaultsAndNameFormatsFollowIt() throws Exception {
		// Only the format section is given, so start adds the missing keys with their defaults,
		// such as tool ID 318.
		write("plugins/QuickID/config.yml", "config:\n  format:\n    location: '%world:%x,%y,%z'\n    caps: first\n");
		start();
		assertTrue(read("plugins/QuickID/config.yml").contains("id: 318"));
		// caps first capitalises only the first word, unlike the default, which gives Stationary
		// Water.
		assertEquals("Block ID 9\nBlock Name Stationary water\n--------------\n", type("/id lookup 9"));
		assertTrue(type("/id 0 3 0").startsWith("Block location world:0,3,0\n"));
	}

	@Test
	public void namesComeFromItemsCsv() throws Exception {
		// Three rows under a version line, counted with no version warning.
		write("plugins/items.csv", "#version: 1.2\nstone,1,0\nredwool,35,14\nflint,318,0\n");
		start();
		assertTrue(log.toString().contains("items.csv loaded - 3 entries parsed"));
		assertFalse(log.toString().contains("version!"));
		// Wool, 35, is labelled Block, and flint, 318, Item.
		assertEquals("Block ID 35:14\nBlock Name Wool\n--------------\n", type("/id lookup redwool"));
		assertEquals("Item ID 318\nItem Name Flint\n--------------\n", type("/id lookup flint"));
		assertEquals("Error: Invalid name.\n", type("/id lookup nothing"));

		// Without a #version line the file still loads, but the log warns.
		write("plugins/items.csv", "stone,1,0\n");
		restart();
		assertTrue(log.toString().contains("Could not find items.csv version! Names might not be available."));

		// A row with only two fields fails the read, and name lookups are then refused.
		write("plugins/items.csv", "#version: 1.2\nstone,1\n");
		restart();
		assertTrue(log.toString().contains("Error while reading items.csv! Names won't be available."));
		assertTrue(type("/id lookup stone").startsWith("Error: Names are not available"));

		// A good copy under Essentials makes names work again, though plugins/items.csv still
		// holds the bad row.
		write("plugins/Essentials/items.csv", "#version: 1.2\nstone,1,0\n");
		restart();
		assertEquals("Block ID 1\nBlock Name Stone\n--------------\n", type("/id lookup stone"));
	}

	@Test
	public void idShowsTheBlockInSight() throws Exception {
		start();
		assertEquals("Error: No block in sight.\n", type("/id"));
		// At y 4 with pitch 90 the eyes are at 5.62. Player.getTargetBlock steps down through air
		// at y 5 and 4 and stops at y 3, set here to 35:14.
		assertEquals("Block location [world, 0, 3, 0]\nBlock ID 35:14\nBlock Name Wool\n--------------\n",
				type("tp 0.5 4 0.5 0 90", "set 0 3 0 35:14", "/id"));
		// At y 300 the player is above 255, so the warning comes before the error.
		assertEquals("You are standing above the limit. Values will not be correct.\nError: No block in sight.\n",
				type("tp 0.5 300 0.5 0 90", "/id"));
	}

	@Test
	public void liquidsStopTheSightLineUnlessIgnored() throws Exception {
		start();
		assertTrue(type("tp 0.5 4 0.5 0 90", "set 0 3 0 9", "/id").contains("Block Name Stationary Water"));
		// -l ignores liquids for that call alone and reaches the dirt at y 2. It still does so
		// after ignore F.
		assertTrue(type("/id -l").contains("Block ID 3\n"));
		// ignore accepts TRUE, t and F as tested, and refuses maybe.
		assertEquals("[QuickID] You now ignore liquids.\n", type("/id ignore TRUE"));
		assertTrue(type("/id").contains("Block ID 3\n"));
		assertEquals("[QuickID] You now don't ignore liquids.\n", type("/id ignore F"));
		assertTrue(type("/id").contains("Block ID 9\n"));
		assertTrue(type("/id -l").contains("Block ID 3\n"));
		assertEquals("Error: Invalid arguments. Type /id ? for more info.\n", type("/id ignore maybe"));
	}

	@Test
	public void handAndIdhShowTheHeldItem() throws Exception {
		start();
		assertEquals("Error: No block/item held.\n", type("/id hand"));
		// The hand is slot 0 of the stub inventory, hence Slot 0. /idh prints the same.
		String wool = "Item location Slot 0\nItem ID 35:14\nItem Name Wool\n--------------\n";
		assertEquals(wool, type("hold 35:14", "/id hand"));
		assertEquals(wool, type("/idh"));
		assertEquals("Error: Invalid arguments. Type /id ? for more info.\n", type("/idh x"));
	}

	@Test
	public void toolComesToTheHand() throws Exception {
		start();
		// Holding cobblestone, /id tool puts flint 318 in the hand and moves the cobblestone to
		// the first empty slot, 1.
		assertEquals("[QuickID] Instructions: Aim at a block and right click!\n", type("hold 4", "/id tool"));
		assertEquals("Slot 0: 318 FLINT(0) x1\nSlot 1: 4 COBBLESTONE(0) x1\n", type("inv"));
		// Slot 1 is emptied and flint x3 is placed in slot 5. The existing flint stack comes to
		// the hand, and the cobblestone takes slot 5.
		type("hold 4", "give 1 0", "give 5 318 3", "give 7 5 2", "/id tool");
		assertEquals("Slot 0: 318 FLINT(0) x3\nSlot 5: 4 COBBLESTONE(0) x1\nSlot 7: 5 WOOD(0) x2\n", type("inv"));
		// With slots 1 to 35 full, the displaced cobblestone is dropped instead.
		for (int slot = 1; slot < 36; slot++) {
			type("give " + slot + " 1");
		}
		assertTrue(type("hold 4", "/id tool", "inv").endsWith("Slot 35: 1 STONE(0) x1\nDropped: 4 COBBLESTONE(0) x1\n"));
	}

	@Test
	public void toolRightClickShowsTheBlock() throws Exception {
		start();
		// Right-clicking with flint shows the block in sight and cancels the click.
		assertEquals("Block location [world, 0, 3, 0]\nBlock ID 2\nBlock Name Grass\n--------------\nClick cancelled.\n",
				type("hold 318", "tp 0.5 4 0.5 0 90", "click"));
		// At pitch 0 the line stays at eye height through air, so nothing is found and the click
		// goes through. Another item in hand, or a denied tool permission, leaves the click alone
		// silently.
		assertEquals("Error: No block in sight.\nClick not cancelled.\n", type("tp 0.5 4 0.5 0 0", "click"));
		assertEquals("Click not cancelled.\n", type("hold 4", "tp 0.5 4 0.5 0 90", "click"));
		assertEquals("Click not cancelled.\n", type("hold 318", "deny QuickID.id.tool", "click"));
	}

	@Test
	public void lookupShowsBlocksAndItemsById() throws Exception {
		start();
		assertEquals("Block ID 35:14\nBlock Name Wool\n--------------\n", type("/id lookup 35:14"));
		// y 0 is bedrock, 7, in the stub world.
		assertTrue(type("/id 0 0 0").contains("Block ID 7\n"));
		assertEquals("Item ID 318\nItem Name Flint\n--------------\n", type("/id lookup 318"));
		// No stub material has ID 200 or 999, and 5abc is no number.
		assertEquals("Error: Invalid ID.\n", type("/id lookup 200"));
		assertEquals("Error: Invalid ID.\n", type("/id lookup 999"));
		assertEquals("Error: Invalid ID.\n", type("/id lookup 5abc"));
		assertTrue(type("/id lookup stone").startsWith("Error: Names are not available"));
	}

	@Test
	public void coordinatesShowThatBlock() throws Exception {
		start();
		// y 10 is air. A fourth argument names the world, where y 1 is dirt.
		assertEquals("Block location [world, 0, 10, 0]\nBlock ID 0\nBlock Name Air\n--------------\n", type("/id 0 10 0"));
		assertTrue(type("/id 0 1 0 other").startsWith("Block location [other, 0, 1, 0]\nBlock ID 3\n"));
		assertEquals("Error: This world (nowhere) does not exist.\n", type("/id 0 1 0 nowhere"));
		// Y must lie from 0 to 255, and each coordinate must be an integer.
		assertEquals("Error: Y cannot be less than 0.\n", type("/id 0 -1 0"));
		assertEquals("Error: Y cannot be more than 255.\n", type("/id 0 256 0"));
		assertEquals("Error: Invalid arguments. Type /id ? for more info.\n", type("/id 0 x 0"));
	}

	@Test
	public void infoHelpAndInvalidArguments() throws Exception {
		start();
		assertEquals("QuickID version 1.0 Release\nDevelopped by pluginmaker\n", type("/id info"));
		String help = type("/id help");
		assertTrue(help.startsWith("QuickID help\n/id [-l]") && help.endsWith("/id info - Info about the plugin.\n"));
		assertEquals(help, type("/id ?"));
		String invalid = "Error: Invalid arguments. Type /id ? for more info.\n";
		assertEquals(invalid, type("/id nonsense"));
		assertEquals(invalid, type("/id some thing"));
		assertEquals(invalid, type("/id 1 2 3 4 5"));
	}

	@Test
	public void permissionsGuardTheCommands() throws Exception {
		start();
		String noPerms = "Error: You do not have permission to use this command.\n";
		// Denying QuickID.id blocks every base form, and /idh then prints nothing. Tool and lookup
		// keep working until their own permissions are denied.
		type("deny QuickID.id");
		for (String command : new String[] {"/id", "/id -l", "/id hand", "/id ignore t", "/id info", "/id help", "/id 0 0 0"}) {
			assertEquals(command, noPerms, type(command));
		}
		assertEquals("", type("/idh"));
		assertEquals("[QuickID] Instructions: Aim at a block and right click!\n", type("/id tool"));
		assertEquals("Block ID 1\nBlock Name Stone\n--------------\n", type("/id lookup 1"));
		assertEquals(noPerms, type("deny QuickID.id.tool", "/id tool"));
		assertEquals(noPerms, type("deny QuickID.id.lookup", "/id lookup 1"));
	}

	@Test
	public void itemsReaderReadsNamesAndVersion() throws Exception {
		ItemsReader reader = new ItemsReader();
		// Before ReadFile both lookups give null.
		assertEquals(null, reader.getItemFromName("redwool"));
		assertEquals(null, reader.getItemStringFromName("redwool"));
		write("plugins/items.csv", "#version: 2.0\n#comment\nredwool,35,14\n");
		reader.ReadFile("plugins/items.csv");
		// The version comes from the #version line, and #comment is skipped. An unknown name gives
		// an empty string from getItemStringFromName, but getItemFromName throws Value not found.
		assertEquals("2.0", reader.FileVersion());
		assertEquals("35:14", reader.getItemStringFromName("redwool"));
		assertEquals("", reader.getItemStringFromName("nothing"));
		assertEquals("WOOL(14)", reader.getItemFromName("redwool").getData().toString());
		try {
			reader.getItemFromName("nothing");
			throw new AssertionError("an unknown name must throw");
		} catch (Exception e) {
			assertEquals("Value not found.", e.getMessage());
		}
	}
}
