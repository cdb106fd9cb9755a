// Stand-in for the Bukkit server API: a type with its data byte.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
	private final Material type;
	private final byte data;

	public MaterialData(Material type, byte data) {
		this.type = type;
		this.data = data;
	}

	public byte getData() {
		return data;
	}

	/** The type's name and the data in brackets, for example WOOL(14). */
	@Override
	public String toString() {
		return type + "(" + data + ")";
	}
}
