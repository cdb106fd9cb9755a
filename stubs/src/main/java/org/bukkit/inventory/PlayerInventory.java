// Stand-in for the Bukkit server API: a player's 36 slots, the hand being slot 0.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];

	/** An air stack when the hand is empty. */
	public ItemStack getItemInHand() {
		return slots[getHeldItemSlot()] == null ? new ItemStack(0) : slots[getHeldItemSlot()];
	}

	public void setItemInHand(ItemStack item) {
		setItem(getHeldItemSlot(), item);
	}

	/**
	 * Always 0; Bukkit follows the selected hotbar slot.
	 */
	public int getHeldItemSlot() {
		return 0;
	}

	/** Null when the slot is empty. */
	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item == null || item.getTypeId() == 0 ? null : item;
	}

	/** Matches by type ID. */
	public boolean contains(ItemStack item) {
		return first(item) >= 0;
	}

	/** The first slot holding the type ID, or -1. */
	public int first(ItemStack item) {
		for (int slot = 0; slot < slots.length; slot++) {
			if (slots[slot] != null && slots[slot].getTypeId() == item.getTypeId()) {
				return slot;
			}
		}
		return -1;
	}

	/** Empties the slot. */
	public void clear(int slot) {
		slots[slot] = null;
	}

	/** Each stack but air goes to the first empty slot; those that find none come back by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null && items[i].getTypeId() != 0) {
				int slot = 0;
				while (slot < slots.length && slots[slot] != null) {
					slot++;
				}
				if (slot < slots.length) {
					slots[slot] = items[i];
				} else {
					left.put(i, items[i]);
				}
			}
		}
		return left;
	}
}
