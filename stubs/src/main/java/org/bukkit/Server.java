// Stand-in for the Bukkit server API: a server of two flat worlds, "world" and "other".
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.PluginManager;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, World> worlds = new HashMap<String, World>();

	public Server() {
		worlds.put("world", new World("world"));
		worlds.put("other", new World("other"));
	}

	/** In chunks. */
	public int getViewDistance() {
		// Fixed here; Bukkit's follows the server's settings.
		return 10;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}
}
