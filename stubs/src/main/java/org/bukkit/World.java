// Stand-in for the Bukkit server API: a flat world kept in memory, bedrock at y 0, dirt at y 1 and 2,
// grass at y 3 and air above, and the items dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final List<ItemStack> dropped = new ArrayList<ItemStack>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Outside y 0 to 255 a detached air block, which keeps no change. */
	public Block getBlockAt(int x, int y, int z) {
		if (y < 0 || y > 255) {
			return new Block(this, x, y, z, 0);
		}
		String key = x + "," + y + "," + z;
		Block block = blocks.get(key);
		if (block == null) {
			block = new Block(this, x, y, z, y == 0 ? 7 : y < 3 ? 3 : y == 3 ? 2 : 0);
			blocks.put(key, block);
		}
		return block;
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	/**
	 * The location is ignored and no Item entity is returned, unlike Bukkit.
	 */
	public void dropItem(Location location, ItemStack item) {
		dropped.add(item);
	}

	/** For the host: the items dropped so far. */
	public List<ItemStack> getDropped() {
		return dropped;
	}
}
