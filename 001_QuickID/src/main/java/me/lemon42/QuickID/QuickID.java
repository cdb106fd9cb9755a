/*
 * Bukkit plugin that reports the ID, data value, name and location of blocks and items through the
 * /id and /idh commands. onEnable first reads config.yml into the fields, then searches several
 * paths for items.csv to enable name lookups, and finally restores each player's liquid-ignoring
 * choice from a serialized map that onDisable writes back. The command handler chooses a target
 * block from the line of sight, the held item, given coordinates or an ID or name. It then formats
 * the result with fixName and formatLocation according to the configured capitalization and
 * location pattern. The per-player map is shared by the commands and by the registered listener,
 * which receives this plugin.
 */
package me.lemon42.QuickID;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class QuickID extends JavaPlugin {
	/**
	 * Item ID used as the inspection tool; a value of 0 or less makes /id tool report that the
	 * tool is disabled.
	 */
	int itemID = 318;
	boolean ignoreLiquidsDefault = false;
	String formatLoc = "[%world, %x, %y, %z]";
	/**
	 * Capitalization mode for names: "dev" keeps raw names, "all" capitalizes every word, and any
	 * other value capitalizes only the first letter.
	 */
	String formatCaps = "all";
	String itemsCsvPath = "default";
	/**
	 * Keyed by player name, so the choice follows the name rather than the session; it is
	 * persisted to ignoreLiquids.bin.
	 */
	HashMap<String, Boolean> ignoreLiquids = new HashMap<String, Boolean>();
	String mapFile, itemsFile;
	public Logger log;
	private FileConfiguration config;

	private QuickIDPlayerListener listener;
	private ItemsReader itemsCsv;

	/**
	 * The "%0" in invalidWorld is replaced with the typed world name when coordinates name an
	 * unknown world.
	 */
	static final String
	errorPrefix = ChatColor.RED + "Error: ",
	noPerms = errorPrefix + "You do not have permission to use this command.",
	noBlock = errorPrefix + "No block in sight.",
	noItem = errorPrefix + "No block/item held.",
	invalidArgs = errorPrefix + "Invalid arguments. Type /id ? for more info.",
	invalidName = errorPrefix + "Invalid name.",
	invalidId = errorPrefix + "Invalid ID.",
	invalidWorld = errorPrefix + "This world (" + ChatColor.YELLOW + "%0" + ChatColor.RED + ") does not exist.",
	namesNotAvailable = errorPrefix + "Names are not available due to an error while loading the items.csv file.",
	prefix = ChatColor.DARK_AQUA + "[QuickID] " + ChatColor.AQUA,
	versionType = "Release";
	
	/**
	 * Config must load before the items.csv search, because itemsCsvPath comes from config.yml.
	 */
	public void onEnable() {
		log = this.getLogger();
		//CONFIG
		loadConfig();
		listener = new QuickIDPlayerListener(this);
		
		//ITEMS
		itemsCsv = new ItemsReader();
		if(this.itemsCsvPath.equals("default")) {
			try {
				// When the named plugin is not installed, getPlugin yields null and the call
				// throws; the catch then sets an empty path, which never exists, so the fallbacks
				// below run.
				itemsFile = getServer().getPluginManager().getPlugin("Essentials").getDataFolder().getAbsolutePath() + File.separator + "items.csv";
				log.info("Loading items.csv from Essentials... " + ((new File(itemsFile).exists()) ? "Found!":"Failed!"));
			} catch (Exception e) {
				log.info("Loading items.csv from Essentials... Failed!");
				itemsFile = "";
			}
		} else {
			log.info("Loading items.csv from user location.");
			itemsFile = this.itemsCsvPath;
		}
		
		// Fallbacks derive paths from this plugin's data folder: the text before "QuickID" plus
		// "Essentials" and "items.csv" under it, then the text before "Essentials" plus "items.csv".
		if(!new File(itemsFile).exists()) {
			itemsFile = this.getDataFolder().getAbsolutePath();
			// For a data folder such as /srv/plugins/QuickID, this keeps /srv/plugins/ and appends
			// the other plugin's folder name and items.csv.
			itemsFile = itemsFile.substring(0, itemsFile.lastIndexOf("QuickID")) + "Essentials" + File.separator + "items.csv";
			log.info("Loading items.csv from primary location... " + ((new File(itemsFile).exists()) ? "Found!":"Failed!"));
			if(!new File(itemsFile).exists()) {
				itemsFile = itemsFile.substring(0, itemsFile.lastIndexOf("Essentials"));
				itemsFile = itemsFile + "items.csv";
				log.info("Loading items.csv from secondary location... " + ((new File(itemsFile).exists()) ? "Found!":"Failed!"));
			}
		}

		if(new File(itemsFile).exists()) {
			log.info("Attempting to read...");
	        itemsCsv.ReadFile(itemsFile);
	        if (!itemsCsv.isRead) {
				log.warning("Error while reading items.csv! Names won't be available.");
			} else {
				if(itemsCsv.fileVersion.equals("")) {
					log.warning("Could not find items.csv version! Names might not be available.");
				}
				log.info("items.csv loaded - " + itemsCsv.list.size() + " entries parsed");
			}
		} else {
			log.warning("Could not find items.csv! Names won't be available.");
		}

		//PLAYERS
		mapFile = this.getDataFolder().getAbsolutePath() + File.separator + "ignoreLiquids.bin";
		try {
			// If loading fails the map stays empty and every player starts from the configured
			// default; a missing file on first run is expected, so the warning appears only when a
			// file exists but cannot be read.
			ignoreLiquids = loadMap(mapFile);
		} catch (Exception e) {
			if(new File(mapFile).exists()) {
				log.log(Level.WARNING, "Error while loading ignoreLiquids.bin! If this error persists, please delete the file.");
			}
		}

		// Events are registered last, so the listener never sees a half-initialized plugin.
		getServer().getPluginManager().registerEvents(listener, this);
		log.info("Version " + this.getDescription().getVersion() + " " + versionType + " enabled.");
	}
	public void onDisable() {
		//PLAYERS
		try {
			// mapFile was set in onEnable; writing on disable keeps choices made during the
			// session, including defaults recorded on first use.
			saveMap(ignoreLiquids, mapFile);
		} catch (Exception e) {
			log.log(Level.WARNING, "Error while saving ignoreLiquids.bin! Please send this information to pluginmaker: ");
			e.printStackTrace();
		}
		
		log.info("Version " + this.getDescription().getVersion() + " " + versionType + " disabled.");
	}
	/**
	 * Reads each setting with a built-in fallback. An existing file is then compared with the
	 * bundled config.yml, and it is rewritten when the key sets differ.
	 */
	public void loadConfig() {
		boolean exist = (new File(this.getDataFolder(), "config.yml").exists());
		if(!exist) {
			log.info("No configuration detected, saving defaults");
			// Writes the bundled config.yml only when no file exists, so an edited file is never
			// overwritten here.
			this.saveDefaultConfig();
		}
		config = this.getConfig();
		itemID = config.getInt("config.tool.id", 318);
		ignoreLiquidsDefault = config.getBoolean("config.ignoreLiquids", false);
		formatLoc = config.getString("config.format.location", "[%world, %x, %y, %z]");
		formatCaps = config.getString("config.format.caps", "all");
		itemsCsvPath = config.getString("config.items.csvFile", "default");
		
		// A freshly saved default file already matches the bundled defaults, so only a
		// pre-existing file is checked.
		if(exist) {
			FileConfiguration defConfig = YamlConfiguration.loadConfiguration(this.getResource("config.yml"));
			
			HashSet<String> paths = new HashSet<String>();
			
			for(String s : defConfig.getKeys(true)) {
				paths.add(s);
			}
			
			boolean isOutdated = false;
			// Outdated if any default key is missing from the user's file.
			for(String s : paths) {
				isOutdated = isOutdated || !config.isSet(s);
				if(isOutdated) break;
			}

			if(!isOutdated) {
			    // Also outdated if the user's file has a key that the defaults lack, such as a
			    // renamed or removed setting.
			    for(String s : config.getKeys(true)) {
			        if(!paths.contains(s)) {
			            isOutdated = true;
			            break;
			        }
			    }
			}
			
			if(isOutdated) {
				log.info("Outdated configuration! Migrating configuration...");

				log.info("Taking a backup (config_backup.yml)...");
				File theConfig = new File(this.getDataFolder(), "config.yml");
				File theConfigBackup = new File(this.getDataFolder(), "config_backup.yml");
				try {
					if(theConfigBackup.exists()) {
						theConfigBackup.delete();
					}
					theConfigBackup.createNewFile();
					
					FileChannel source = null;
				    FileChannel destination = null;
					try {
						source = new FileInputStream(theConfig).getChannel();
					    destination = new FileOutputStream(theConfigBackup).getChannel();
					    long count = 0;
					    // transferFrom may copy fewer bytes than asked, so the loop keeps going
					    // from the running count until it reaches the source size.
					    long size = source.size();              
					    while((count += destination.transferFrom(source, count, size-count)) < size);
					} finally {
						if(source != null) {
							source.close();
						}
						if(destination != null) {
					        destination.close();
					    }
					}
				} catch (Exception e) {
					// A failed backup does not stop migration.
					log.warning("Error while creating backup. Attempting to migrate anyway");
				}

				// The new file holds only the five known keys, taking values already read above;
				// missing keys get their built-in defaults and unknown keys are dropped.
				FileConfiguration newConfig = new YamlConfiguration();
				
				newConfig.set("config.tool.id", this.itemID);
				newConfig.set("config.format.location", this.formatLoc);
				newConfig.set("config.format.caps", this.formatCaps);
				newConfig.set("config.items.csvFile", this.itemsCsvPath);
				newConfig.set("config.ignoreLiquids", this.ignoreLiquidsDefault);
				
				try {
					newConfig.save(theConfig);
				} catch (IOException e) {
					log.warning("Failed to migrate configuration! Using defaults.");
					// On a failed save the bundled defaults are written instead, and the migration
					// ends early.
					this.saveDefaultConfig();
					return;
				}
				
				try {// Append the header comments to the saved file
					FileWriter fstream = new FileWriter(theConfig,true);
					BufferedWriter fbw = new BufferedWriter(fstream);
					try {
						fbw.newLine();
						fbw.write("#Configuration for QuickID version " + this.getDescription().getVersion());
						fbw.newLine();
						fbw.write("#Please refer to http://dev.bukkit.org/server-mods/quickid/pages/configuration/");
						fbw.newLine();
						fbw.write("#for more information on the configuration.");
					} finally {
						fbw.close();
					}
				} catch (Exception e) {
				}
				log.info("Configuration migrated successfully!");
			}
		}
	}
	/**
	 * Air is included with the four water and lava types, so the line-of-sight trace still passes
	 * through empty space while also skipping liquids.
	 */
	public HashSet<Byte> getLiquidBlocks() {
		HashSet<Byte> t = new HashSet<Byte>();
		t.add((byte)Material.AIR.getId());
		t.add((byte)Material.WATER.getId());
		t.add((byte)Material.STATIONARY_WATER.getId());
		t.add((byte)Material.LAVA.getId());
		t.add((byte)Material.STATIONARY_LAVA.getId());
		return t;
	}
	public HashSet<Byte> getTransparentBlocks(Player p) {
		// With no transparent set, the trace uses the server's default behaviour, so liquids stop
		// it.
		return getIgnoreLiquid(p) ? getLiquidBlocks() : null;
	}
	public int getViewDistance() {
		// The server view distance is in chunks, so a setting of 10 gives a trace range of 160
		// blocks.
		return Bukkit.getServer().getViewDistance() * 16;
	}
	/**
	 * forceIgnore is set by /id -l and skips liquids whatever the player's saved choice is.
	 */
	public Block getTarget(Player p, Boolean forceIgnore) {
		Block b = p.getTargetBlock(forceIgnore ? getLiquidBlocks() : getTransparentBlocks(p), getViewDistance());
		// When the player looks level or upward and the trace reports bedrock at y 0 while the y
		// 255 block of that column is air, the y 255 block is returned instead.
		if(p.getLocation().getPitch() <= 0 && b.getType() == Material.BEDROCK && b.getY() == 0 &&
				p.getWorld().getBlockAt(new Location(p.getWorld(), b.getX(), 255, b.getZ())).getType() == Material.AIR) {
			return p.getWorld().getBlockAt(new Location(p.getWorld(), b.getX(), 255, b.getZ()));
		}
		return b;
	}
	public void sendLocationWarning(Player p) {
		// Only warns; the command still runs for players above y 256.
		if(p.getLocation().getY() >= 256) {
			p.sendMessage(ChatColor.RED + "You are standing above the limit. Values will not be correct.");
		}
	}
	/**
	 * Non-players get no reply, and the method always returns true, so the server never prints its
	 * own usage text. The switch leaves ok true only for cases that still need a block sent after
	 * it.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		Player p = null;
		if(sender instanceof Player) {
			p = (Player)sender;
		}
		if(p != null)	{
			if(cmd.getName().equalsIgnoreCase("id")) {
				Block b = null;
				boolean ok = true, allowAir = false;
				switch(args.length) {
					case 0:
						if(p.hasPermission("QuickID.id")) {
							sendLocationWarning(p);
							b = getTarget(p, false);
						} else {
							p.sendMessage(noPerms);
							ok = false;
						}
					break;
					case 1:
						// The only single-argument case that keeps ok true; it breaks early so
						// that ok is not cleared at the end of this case.
						if(args[0].equalsIgnoreCase("-l")) {
							if(p.hasPermission("QuickID.id")) {
								sendLocationWarning(p);
								b = getTarget(p, true);
							} else {
								p.sendMessage(noPerms);
								ok = false;
							}
							break;
						} else if(args[0].equalsIgnoreCase("info")) {
							if(p.hasPermission("QuickID.id")) {
								sender.sendMessage(ChatColor.DARK_AQUA + "QuickID" + ChatColor.AQUA + " version " + this.getDescription().getVersion() + " " + versionType);
								sender.sendMessage(ChatColor.AQUA + "Developped by pluginmaker");
							} else {
								p.sendMessage(noPerms);
							}
						} else if(args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help")) {
							if(p.hasPermission("QuickID.id")) {
								sender.sendMessage(ChatColor.DARK_AQUA + "QuickID" + ChatColor.WHITE + " help");
								sender.sendMessage(ChatColor.AQUA + "/id [-l]" + ChatColor.WHITE + " - Info of the block you're looking at. -l to force ignore liquids.");
								sender.sendMessage(ChatColor.AQUA + "/id hand" + ChatColor.WHITE + " - Info of the block or item you are holding.");
								sender.sendMessage(ChatColor.AQUA + "/idh" + ChatColor.WHITE + " - Same as /id hand.");
								sender.sendMessage(ChatColor.AQUA + "/id <x> <y> <z> [world]" + ChatColor.WHITE + " - Info of the block at the specified location. World can be ommited.");
								sender.sendMessage(ChatColor.AQUA + "/id tool" + ChatColor.WHITE + " - Gives the ID tool.");
								sender.sendMessage(ChatColor.AQUA + "/id lookup <id|name>" + ChatColor.WHITE + " - Lookup an item or a block.");
								sender.sendMessage(ChatColor.AQUA + "/id ignore <true|false>" + ChatColor.WHITE + " - Set wether to ignore liquids or not.");
								sender.sendMessage(ChatColor.AQUA + "/id ?" + ChatColor.WHITE + " or " + ChatColor.AQUA + "/id help" + ChatColor.WHITE + " - Shows this message.");
								sender.sendMessage(ChatColor.AQUA + "/id info" + ChatColor.WHITE + " - Info about the plugin.");
							} else {
								p.sendMessage(noPerms);
							}
							// Clears ok early, although the case also clears it after the chain.
							ok = false;
						} else if(args[0].equalsIgnoreCase("tool")) {
							if(p.hasPermission("QuickID.id.tool")) {
								if(itemID > 0) {
									ItemStack heldItem = p.getInventory().getItemInHand();
									// An existing stack of the tool is swapped into the hand, with
									// the previous hand item going to the tool's old slot;
									// otherwise a single tool is put in hand and the old hand item
									// added elsewhere, or dropped when the inventory is full.
									if(p.getInventory().contains(new ItemStack(itemID))) {
										// Tool example: with 5 tools in slot 7 and a sword in
										// hand, the hand gets 5 tools and slot 7 gets the sword.
										int first = p.getInventory().first(new ItemStack(itemID));
										int amount = p.getInventory().getItem(first).getAmount();
										p.getInventory().clear(first);
										p.setItemInHand(new ItemStack(itemID , amount));
										p.getInventory().setItem(first, heldItem);
									} else {
										p.getInventory().setItemInHand(new ItemStack(itemID , 1));
										// addItem returns the stacks that did not fit, and each
										// one is dropped at the player's feet.
										for(ItemStack left : p.getInventory().addItem(heldItem).values()) {
											p.getWorld().dropItem(p.getLocation(), left);
										}
									}
									sender.sendMessage(prefix + "Instructions: Aim at a block and right click!");
								} else {
									sender.sendMessage(errorPrefix + "ID tool disabled in configuration!");
								}
							} else {
								sender.sendMessage(noPerms);
							}
						} else if(args[0].equalsIgnoreCase("hand")) {
							if(p.hasPermission("QuickID.id")) {
								sendItem(p, p.getItemInHand(), true);
							} else {
								p.sendMessage(noPerms);
							}
						} else {
							sender.sendMessage(invalidArgs);
						}
						ok = false;
					break;
					case 2:
						if(args[0].equalsIgnoreCase("ignore")) {
							if(p.hasPermission("QuickID.id")) {
								args[1] = args[1].toLowerCase();
								// Accepts t, f, true or false in any case; t and f are expanded
								// before parsing.
								if(!(args[1].equals("t") || args[1].equals("f") || args[1].equals("true") || args[1].equals("false"))) {
									sender.sendMessage(invalidArgs);
								} else {
									args[1] = args[1].equals("t") ? "true" : args[1].equals("f") ? "false" : args[1];
									
									try {
										setIgnoreLiquid(p, Boolean.parseBoolean(args[1]), true);
									} catch (Exception ex) {
										sender.sendMessage(invalidArgs);
									}
								}
							} else {
								p.sendMessage(noPerms);
							}
						} else if(args[0].equalsIgnoreCase("lookup")) {
							if(p.hasPermission("QuickID.id.lookup")) {
								ItemStack i = null;
								// The first character decides between numeric and name lookup;
								// "35:14" gives ID 35 with data 14, and the data is cast to a
								// byte.
								if(Character.isDigit(args[1].charAt(0))) {
									try {
										if(args[1].contains(":")) {
											i = new ItemStack(Integer.parseInt(args[1].split(":")[0]), 1, (short)0, (byte)Integer.parseInt(args[1].split(":")[1]));
										} else {
											i = new ItemStack(Integer.parseInt(args[1]));
										}
										sendLookup(p, i);
									} catch (Exception e) {
										sender.sendMessage(invalidId);
									}
								} else {
									if(itemsCsv.isRead) {
										try {
											// Any exception from the name lookup or from sending
											// the result is reported as an invalid name.
											i = itemsCsv.getItemFromName(args[1]);
											sendLookup(p, i);
										} catch (Exception e) {
											sender.sendMessage(invalidName);
										}
									} else {
										p.sendMessage(namesNotAvailable);
									}
								}
							} else {
								p.sendMessage(noPerms);
							}
						} else {
							sender.sendMessage(invalidArgs);
						}
						ok = false;
					break;
					case 3:
					case 4:
						if(p.hasPermission("QuickID.id")) {
							try {
								if(args.length == 4) {
									// An unknown world gives a null world, so getBlock throws a
									// NullPointerException, which is reported as an invalid world;
									// non-numeric coordinates fall to the general catch.
									b = new Location(Bukkit.getWorld(args[3]), Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])).getBlock();
								} else {
									b = new Location(p.getWorld(), Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])).getBlock();
								}
								// Coordinate lookups report air too, since the player asked for a
								// specific position.
								allowAir = true;
							} catch (NullPointerException e) {
								sender.sendMessage(invalidWorld.replace("%0", args[3]));
								ok = false;
							} catch (Exception e) {
								sender.sendMessage(invalidArgs);
								ok = false;
							}
						} else {
							p.sendMessage(noPerms);
							ok = false;
						}
					break;
					default:
						sender.sendMessage(invalidArgs);
						ok = false;
				}
				if(ok) {
					ok = false;
					if(args.length == 0) {
						// Looking at nothing, or only at air within range, counts as no block.
						if(b == null || b.isEmpty()) {
							sender.sendMessage(noBlock);
						}
						ok = b != null && !b.isEmpty();
					} else if(args.length == 1) {
						// Reached only through -l; ok is cleared afterwards so that the block is
						// not sent a second time below.
						sendBlock(p,b,allowAir,true);
						ok = false;
					} else if(args.length == 3 || args.length == 4) {
						// The coordinates already parsed above, so parsing again cannot fail here;
						// for example, "/id 10 300 5" reports that Y exceeds 255 and sends
						// nothing.
						if(Integer.parseInt(args[1]) < 0) {
							sender.sendMessage(ChatColor.RED + "Error: Y cannot be less than 0.");
						} else if(Integer.parseInt(args[1]) > 255) {
							sender.sendMessage(ChatColor.RED + "Error: Y cannot be more than 255.");
						}
						ok = Integer.parseInt(args[1]) >= 0 && Integer.parseInt(args[1]) <= 255;
					}
					if(ok) {
						sendBlock(p, b, allowAir, true);
					}
				}
				b = null;
			} else if(cmd.getName().equalsIgnoreCase("idh")) {
				if(p.hasPermission("QuickID.id")) {
					switch(args.length) {
						case 0:
							sendItem(p, p.getItemInHand(), true);
						break;
						default:
							sender.sendMessage(invalidArgs);
					}
				}
			}
		}
		return true;
	}
	/**
	 * With RED_ROSE(0) as input, the text from "(" on is cut and underscores become spaces, giving
	 * "Red Rose" in "all" mode and "Red rose" in other non-dev modes.
	 */
	public String fixName(String s) {
		if(this.formatCaps.equals("dev")) {
			return s;
		} else {
			return capitalize(s.split(Pattern.quote("("))[0].replace("_", " "));
		}
	}
	public String capitalize(String s) {
		if (s.length() == 0)
			return s;
		// Trims and collapses runs of whitespace into single spaces before capitalizing.
		s = s.trim().replaceAll("\\s+", " ");
		if(this.formatCaps.equals("all")) {
			return WordUtils.capitalizeFully(s);
		} else {
			return s.toUpperCase().charAt(0) + s.toLowerCase().substring(1);
		}
	}
	/**
	 * Each placeholder is replaced with its value, so the default pattern yields text such as
	 * "[world, 10, 64, -5]" using block coordinates.
	 */
	public String formatLocation(Location loc) {
		return formatLoc.replace("%world", loc.getWorld().getName())
						.replace("%x", loc.getBlockX() + "")
						.replace("%y", loc.getBlockY() + "")
						.replace("%z", loc.getBlockZ() + "");
	}
	/**
	 * On first query the default is stored for the player, so it is saved on disable and later
	 * changes to the configured default do not affect that player.
	 */
	public Boolean getIgnoreLiquid(Player p) {
		if(ignoreLiquids.containsKey(p.getName())) {
			return ignoreLiquids.get(p.getName());
		} else {
			setIgnoreLiquid(p, ignoreLiquidsDefault, false);
			return ignoreLiquidsDefault;
		}
	}
	public void setIgnoreLiquid(Player p, boolean b, Boolean showMsg) {
		ignoreLiquids.put(p.getName(), b);
		if(showMsg) {
			p.sendMessage(prefix + "You now " + (b ? "":"don't ") + "ignore liquids.");
		}
	}
	public void sendItem(Player p, ItemStack i, boolean isItemInHand) {
		// IDs below 1 (air or an empty hand) are treated as nothing held.
		if(i != null && i.getTypeId() >= 1) {
			if(isItemInHand) {
				p.sendMessage("Item location " + ChatColor.DARK_AQUA + "Slot " + p.getInventory().getHeldItemSlot());
			}
			// The data value is appended only when positive, e.g. "35:14", and plain "35" for data
			// 0.
			p.sendMessage("Item ID " + ChatColor.DARK_AQUA + i.getTypeId() + (i.getData().getData() > 0 ? ":" + i.getData().getData() : ""));
			p.sendMessage("Item Name " + ChatColor.DARK_AQUA + fixName(i.getData().toString()));
			p.sendMessage("--------------");
		} else {
			p.sendMessage(noItem);
		}
	}
	public void sendBlock(Player p, Block b, boolean allowAir, boolean showLocation) {
		// Air is rejected unless the caller allows it, as coordinate and lookup requests do.
		if(b != null && (!b.isEmpty() || allowAir)) {
			if(showLocation) {
				p.sendMessage("Block location " + ChatColor.DARK_AQUA + formatLocation(b.getLocation()));
			}
			p.sendMessage("Block ID " + ChatColor.DARK_AQUA + b.getTypeId() + (b.getData() > 0 ? ":" + b.getData() : ""));
			// A zero-amount ItemStack is built only to get the material data whose text fixName
			// turns into a name.
			p.sendMessage("Block Name " + ChatColor.DARK_AQUA + fixName(new ItemStack(b.getTypeId(), 0, (short) 0, b.getData()).getData().toString()));
			p.sendMessage("--------------");
		} else {
			p.sendMessage(noBlock);
		}
	}
	public void sendLookup(Player p, ItemStack i) {
		// IDs above 255 are treated as items and shown without a location. Lower IDs are treated
		// as blocks, so they are shown through sendBlock with a real block.
		if(i.getTypeId() > 255) {
			sendItem(p,i,false);
		} else {
			// Temporarily place the block at 0,0,0 to read its name, then restore it
			Block b = p.getWorld().getBlockAt(0, 0, 0);
			int id = b.getTypeId();
			byte data = b.getData();
			// The block at 0,0,0 in the player's world is set to the looked-up ID and data,
			// described, and then given back its own ID and data.
			b.setTypeId(i.getType().getId());
			b.setData(i.getData().getData());
			sendBlock(p, b, true, false);
			b.setTypeId(id);
			b.setData(data);
		}
	}
	/**
	 * Writes the map with Java serialization; the output file stream is closed in the finally
	 * block even if writing fails.
	 */
	public static void saveMap(HashMap<String, Boolean> theMap, String path) throws Exception {
		FileOutputStream f = new FileOutputStream(path);
		try {
			ObjectOutputStream s = new ObjectOutputStream(f);
			s.writeObject(theMap);
			s.flush();
			s.close();
		} finally {
			f.close();
		}
	}
	public static HashMap<String, Boolean> loadMap(String path) throws Exception {
		FileInputStream f = new FileInputStream(path);
		try {
			ObjectInputStream s = new ObjectInputStream(f);
			Object o = s.readObject();
			s.close();
			// The object is cast without checking, so a file holding another type fails later when
			// entries are used, not here.
			return (HashMap<String, Boolean>) o;
		} finally {
			f.close();
		}
	}
}
