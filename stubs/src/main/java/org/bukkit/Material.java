// Stand-in for the Bukkit server API: block and item types by their numeric IDs.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/**
 * Only these types exist here, so any other ID gives null.
 */
public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), SAPLING(6), BEDROCK(7), WATER(8),
	STATIONARY_WATER(9), LAVA(10), STATIONARY_LAVA(11), SAND(12), GRAVEL(13), GOLD_ORE(14), IRON_ORE(15),
	COAL_ORE(16), LOG(17), LEAVES(18), GLASS(20), WOOL(35), TORCH(50), CHEST(54), IRON_SPADE(256),
	IRON_PICKAXE(257), FLINT_AND_STEEL(259), APPLE(260), DIAMOND(264), STICK(280), FLINT(318), BONE(352);

	private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();
	static {
		for (Material material : values()) {
			BY_ID.put(material.id, material);
		}
	}

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/** Null for an ID that no type has. */
	public static Material getMaterial(int id) {
		return BY_ID.get(id);
	}
}
