// Stand-in for the Bukkit server API: a stack of one block or item type.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final int typeId;
	private final int amount;
	private final byte data;

	public ItemStack(int typeId) {
		this(typeId, 1);
	}

	public ItemStack(int typeId, int amount) {
		this(typeId, amount, (short) 0, (byte) 0);
	}

	/**
	 * The damage is ignored; Bukkit keeps it.
	 */
	public ItemStack(int typeId, int amount, short damage, Byte data) {
		this.typeId = typeId;
		this.amount = amount;
		this.data = data;
	}

	public int getTypeId() {
		return typeId;
	}

	/** Null for an ID that no type has. */
	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public int getAmount() {
		return amount;
	}

	/** Null for an ID that no type has. */
	public MaterialData getData() {
		return getType() == null ? null : new MaterialData(getType(), data);
	}
}
