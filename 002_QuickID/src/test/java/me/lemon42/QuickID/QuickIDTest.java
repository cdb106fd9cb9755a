/*
 * Runs the QuickID plug-in under the host that stubs.PluginHarness provides, as a player would.
 * type sends a player's lines and returns what the player was sent, log holds what the plug-in
 * logged, and host.stop ends a run. Files are written before start so the plug-in reads them on
 * enabling. The tests cover the saved ignore choice, a config of flat keys, the sight line and its
 * reach, each /id form, the tool and permissions.
 */
package me.lemon42.QuickID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import stubs.PluginHarness;

/** Runs the plug-in in the stand-in host, as a player types. */
public class QuickIDTest extends PluginHarness {
	@Test
	public void startWritesDefaultsAndStopKeepsIgnoreChoice() throws Exception {
		start();
		assertEquals(read("classes/config.yml"), read("plugins/QuickID/config.yml"));
		// A first start writes the defaults and logs exactly these two lines.
		assertEquals("No configuration detected, saving defaults.\nVersion 1.0 Release enabled.\n", log.toString());
		// Ignoring liquids survives the restart: the water at y 3 is passed, and the dirt below is
		// on the second output line.
		type("/id ignore true");
		restart();
		assertEquals("Block ID 3", type("tp 0.5 4 0.5 0 90", "set 0 3 0 9", "/id").split("\n")[1]);

		host.stop();
		// On the next start an unreadable ignoreLiquids.bin is reported and deleted.
		write("plugins/QuickID/ignoreLiquids.bin", "not a map");
		start();
		assertTrue(log.toString().contains("Error while loading ignoreLiquids.bin!"));
		assertFalse(new File("plugins/QuickID/ignoreLiquids.bin").exists());
	}

	@Test
	public void configSetsToolIgnoreLiquidsAndReach() throws Exception {
		// Flat keys make the tool a stick, 280, skip water and set a reach of 5.
		write("plugins/QuickID/config.yml", "config:\n  IdToolItemId: 280\n  IdToolViewDistance: 5\n  IgnoreLiquids: true\n");
		start();
		type("/id tool");
		assertEquals("Slot 0: 280 STICK(0) x1\n", type("inv"));
		assertTrue(type("tp 0.5 4 0.5 0 90", "set 0 3 0 9", "/id").contains("Block ID 3\n"));
		// From y 8 the eyes are at 9.62, and a reach of 5 ends at y 4.62, still air. From y 4 the
		// block at y 3 is just over 1.62 below the eyes.
		assertEquals("Error: No block in sight.\n", type("tp 0.5 8 0.5 0 90", "/id"));
	}

	@Test
	public void idShowsTheBlockInSight() throws Exception {
		start();
		assertEquals("Error: No block in sight.\n", type("/id"));
		assertEquals("Block location [world, 0, 3, 0]\nBlock ID 35:14\nBlock Name Wool\n--------------\n",
				type("tp 0.5 4 0.5 0 90", "set 0 3 0 35:14", "/id"));
		// Down from eyes at 151.62, the block at y 3 lies under 149 blocks away and is found. From
		// 171.62 it lies under 169 away and is not found, so the expected reach falls between.
		assertTrue(type("tp 0.5 150 0.5 0 90", "/id").contains("Block ID 35:14\n"));
		assertEquals("Error: No block in sight.\n", type("tp 0.5 170 0.5 0 90", "/id"));
		assertEquals("You are standing above the limit. Values will not be correct.\nError: No block in sight.\n",
				type("tp 0.5 300 0.5 0 90", "/id"));
	}

	@Test
	public void liquidsStopTheSightLineUnlessIgnored() throws Exception {
		start();
		assertTrue(type("tp 0.5 4 0.5 0 90", "set 0 3 0 9", "/id").contains("Block Name Stationary Water"));
		assertTrue(type("/id -l").contains("Block ID 3\n"));
		// ignore accepts TRUE and false, but refuses yes and truest, so the whole word must match.
		assertEquals("[QuickID] You now ignore liquids.\n", type("/id ignore TRUE"));
		assertTrue(type("/id").contains("Block ID 3\n"));
		assertEquals("[QuickID] You now don't ignore liquids.\n", type("/id ignore false"));
		assertTrue(type("/id").contains("Block ID 9\n"));
		String invalid = "Error: Invalid arguments. Type /id ? for more info.\n";
		assertEquals(invalid, type("/id ignore yes"));
		assertEquals(invalid, type("/id ignore truest"));
	}

	@Test
	public void handAndIdhShowTheHeldItem() throws Exception {
		start();
		assertEquals("Error: No block/item held.\n", type("/id hand"));
		// /id hand labels held wool Item, while /idh labels it Block. Flint, 318, is Item from
		// both.
		assertEquals("Item ID 35:14\nItem Name Wool\n--------------\n", type("hold 35:14", "/id hand"));
		assertEquals("Block ID 35:14\nBlock Name Wool\n--------------\n", type("/idh"));
		assertEquals("Item ID 318\nItem Name Flint\n--------------\n", type("hold 318", "/id hand"));
		assertEquals("Item ID 318\nItem Name Flint\n--------------\n", type("/idh"));
		assertEquals("Error: Invalid arguments. Type /id ? for more info.\n", type("/idh x"));
	}

	@Test
	public void toolComesToTheHand() throws Exception {
		start();
		assertEquals("[QuickID] Instructions: Aim at a block and right click.\n", type("hold 4", "/id tool"));
		assertEquals("Slot 0: 318 FLINT(0) x1\nSlot 1: 4 COBBLESTONE(0) x1\n", type("inv"));
		// Existing flint is pulled from slot 5 into the hand, and the cobblestone takes its slot.
		// With no free slot, the cobblestone is dropped.
		type("hold 4", "give 1 0", "give 5 318 3", "give 7 5 2", "/id tool");
		assertEquals("Slot 0: 318 FLINT(0) x3\nSlot 5: 4 COBBLESTONE(0) x1\nSlot 7: 5 WOOD(0) x2\n", type("inv"));
		for (int slot = 1; slot < 36; slot++) {
			type("give " + slot + " 1");
		}
		assertTrue(type("hold 4", "/id tool", "inv").endsWith("Slot 35: 1 STONE(0) x1\nDropped: 4 COBBLESTONE(0) x1\n"));
	}

	@Test
	public void toolRightClickShowsTheBlock() throws Exception {
		start();
		// With flint, a right click shows the block in sight and is cancelled. Otherwise the click
		// goes through.
		assertEquals("Block location [world, 0, 3, 0]\nBlock ID 2\nBlock Name Grass\n--------------\nClick cancelled.\n",
				type("hold 318", "tp 0.5 4 0.5 0 90", "click"));
		assertEquals("Error: No block in sight.\nClick not cancelled.\n", type("tp 0.5 4 0.5 0 0", "click"));
		assertEquals("Click not cancelled.\n", type("hold 4", "tp 0.5 4 0.5 0 90", "click"));
		assertEquals("Click not cancelled.\n", type("hold 318", "deny QuickID.id.tool", "click"));
	}

	@Test
	public void lookupShowsBlocksAndItemsById() throws Exception {
		start();
		assertEquals("Block ID 35:14\nBlock Name Wool\n--------------\n", type("/id lookup 35:14"));
		assertTrue(type("/id 0 0 0").contains("Block ID 7\n"));
		assertEquals("Item ID 318\nItem Name Flint\n--------------\n", type("/id lookup 318"));
		// Names are refused with their own message. 200 is no stub material.
		assertEquals("Error: Block names are not supported yet.\n", type("/id lookup stone"));
		assertEquals("Error: Invalid ID.\n", type("/id lookup 5abc"));
		assertEquals("Error: Invalid ID.\n", type("/id lookup 200"));
	}

	@Test
	public void coordinatesShowThatBlock() throws Exception {
		start();
		assertEquals("Block location [world, 0, 10, 0]\nBlock ID 0\nBlock Name Air\n--------------\n", type("/id 0 10 0"));
		assertTrue(type("/id 0 1 0 other").startsWith("Block location [other, 0, 1, 0]\nBlock ID 3\n"));
		assertEquals("Error: This world (nowhere) does not exist.\n", type("/id 0 1 0 nowhere"));
		assertEquals("Error: Y cannot be less than 0.\n", type("/id 0 -1 0"));
		// The Y range is checked when a world is named too.
		assertEquals("Error: Y cannot be more than 255.\n", type("/id 0 256 0 other"));
		assertEquals("Error: Invalid arguments. Type /id ? for more info.\n", type("/id 0 x 0"));
	}

	@Test
	public void infoHelpAndInvalidArguments() throws Exception {
		start();
		assertEquals("QuickID version 1.0 Release\nDevelopped by quickdev\n", type("/id info"));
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
		// Denying QuickID.id blocks each base form, the world form included, and /idh prints
		// nothing. Tool and lookup follow their own permissions.
		type("deny QuickID.id");
		for (String command : new String[] {"/id", "/id -l", "/id hand", "/id ignore true", "/id info", "/id help",
				"/id 0 0 0", "/id 0 0 0 world"}) {
			assertEquals(command, noPerms, type(command));
		}
		assertEquals("", type("/idh"));
		assertEquals("[QuickID] Instructions: Aim at a block and right click.\n", type("/id tool"));
		assertEquals("Block ID 1\nBlock Name Stone\n--------------\n", type("/id lookup 1"));
		assertEquals(noPerms, type("deny QuickID.id.tool", "/id tool"));
		assertEquals(noPerms, type("deny QuickID.id.lookup", "/id lookup 1"));
	}
}
