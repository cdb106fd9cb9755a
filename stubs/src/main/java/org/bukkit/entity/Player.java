// Stand-in for the Bukkit server API: a player, who starts with every permission, as an operator.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Set<String> denied = new HashSet<String>();
	private Location location;

	public Player(String name, Location location, PrintStream out) {
		this.name = name;
		this.location = location;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public boolean hasPermission(String permission) {
		return !denied.contains(permission);
	}

	public void deny(String permission) {
		denied.add(permission);
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	/**
	 * Walks the line of sight from the eyes in steps of a tenth of a block and gives the first block
	 * whose ID is not in the transparent set (null means air only), or the last one at maxDistance.
	 */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		double yaw = Math.toRadians(location.getYaw()), pitch = Math.toRadians(location.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
		Block block = null;
		// No cap on maxDistance here; CraftBukkit limits it to 120 blocks.
		for (int step = 0; step <= maxDistance * 10; step++) {
			double d = step / 10.0;
			block = getWorld().getBlockAt(new Location(getWorld(), location.getX() + dx * d,
					location.getY() + 1.62 + dy * d, location.getZ() + dz * d));
			if (transparent == null ? !block.isEmpty() : !transparent.contains((byte) block.getTypeId())) {
				return block;
			}
		}
		return block;
	}
}
