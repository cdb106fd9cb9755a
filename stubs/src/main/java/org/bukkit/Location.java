// Stand-in for the Bukkit server API: a position in a world, with the way it faces.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * Immutable, unlike Bukkit's, which has setters.
 */
public class Location {
	private final World world;
	private final double x, y, z;
	private final float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	/** Throws NullPointerException when the world is null. */
	public Block getBlock() {
		return world.getBlockAt(this);
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/** Degrees; 0 faces +Z, 90 faces -X. */
	public float getYaw() {
		return yaw;
	}

	/** Degrees; 90 looks straight down, -90 straight up. */
	public float getPitch() {
		return pitch;
	}
}
