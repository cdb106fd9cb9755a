/*
 * Loads a text file of comma-separated lines into a map from a name to an "id:data" string, then
 * builds single-item ItemStacks from those entries. ReadFile must succeed before lookups work:
 * both lookups return null until a read completes, and a failed read clears all state. Lines
 * starting with "#" are skipped, except that a "#version:" line sets the file version.
 */
package me.lemon42.QuickID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.inventory.ItemStack;

public class ItemsReader {
	boolean isRead = false;
	boolean versionFound = false;
	HashMap<String, String> list;
	String fileVersion = "";

	/**
	 * Any failed read, such as a missing, unreadable or malformed file, drops the map and resets
	 * the flags.
	 */
	public void ReadFile(final String path) {
		ReadFileInner(path);
		if (!isRead) {
			if (list != null) {
				try {
					list.clear();
				} catch (final Exception e) {
					// Something's wrong, silently ignore it.
				}
			}

			isRead = false;
			versionFound = false;
			fileVersion = "";
			list = null;
		}
	}

	private void ReadFileInner(final String path) {
		if (isRead && list != null) {
			try {
				list.clear();
			} catch (final Exception e) {
				// Something's wrong, silently ignore it.
			}
		}

		isRead = false;
		versionFound = false;
		fileVersion = "";
		list = new HashMap<String, String>();

		final File f = new File(path);

		if (!f.exists()) {
			return;
		}

		if (!f.canRead()) {
			return;
		}

		BufferedReader in;

		try {
			in = new BufferedReader(new FileReader(path));
		} catch (final Exception e) {
			return;
		}

		String strLine = "";

		try {
			while ((strLine = in.readLine()) != null) {
				// The marker is followed by one skipped character, so "#version: 1.2" gives "1.2";
				// a bare marker leaves the version unset.
				if (strLine.startsWith("#version:") && strLine.length() > 9) {
					fileVersion = strLine.substring(10);
				}

				// Each data line needs at least three comma fields, so "stone,1,0" maps "stone" to
				// "1:0"; fewer fields throw, which fails the whole read.
				if (!strLine.isEmpty() && !strLine.startsWith("#")) {
					list.put(strLine.split(",")[0],
							strLine.split(",")[1] + ":" + strLine.split(",")[2]);
				}
			}
		} catch (final Exception e) {
			// Ignore error.
			return;
		} finally {
			try {
				in.close();
			} catch (final IOException e) {
				// Ignore error.
			}
		}

		versionFound = !fileVersion.equals("");

		isRead = true;
	}

	public String FileVersion() {
		return fileVersion;
	}

	public ItemStack getItemFromName(final String name) throws Exception {
		if (isRead && list != null) {
			final String item = (list.containsKey(name)) ? list.get(name) : "";

			if (!item.equals("")) {
				// For the entry "1:0" this builds id 1, amount 1, damage 0 and data byte 0.
				return new ItemStack(Integer.parseInt(item.split(":")[0]), 1,
						(short) 0, Byte.parseByte(item.split(":")[1]));
			}
			// Unknown names throw here rather than returning null, since null means no file has
			// been read.
			throw new Exception("Value not found.");
		}
		return null;
	}

	public String getItemStringFromName(final String name) {
		if (isRead && list != null) {
			// Unknown names give an empty string.
			return (list.containsKey(name)) ? list.get(name) : "";
		}
		return null;
	}
}
