// Stand-in for the Bukkit server API: what a player's click did.
package org.bukkit.event.block;

/**
 * Only right clicks; Bukkit also has left clicks and PHYSICAL.
 */
public enum Action {
	RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR
}
