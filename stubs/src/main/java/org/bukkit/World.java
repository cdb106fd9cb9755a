// Stand-in for the Bukkit server API: a flat world kept in memory, bedrock at y 0, dirt at y 1 and 2,
// grass at y 3 and air above.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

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
}
