// Stand-in for the Bukkit server API: one position of a world, holding its type ID and data.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private int typeId;
	private byte data;

	public Block(World world, int x, int y, int z, int typeId) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.typeId = typeId;
	}

	/** Null for an ID that no type has. */
	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public int getTypeId() {
		return typeId;
	}

	public byte getData() {
		return data;
	}

	/**
	 * Bukkit's returns a boolean; this returns nothing.
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public boolean isEmpty() {
		return typeId == 0;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public World getWorld() {
		return world;
	}
}
