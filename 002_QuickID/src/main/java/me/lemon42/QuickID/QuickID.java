/*
 * Tells players the numeric ID, data value and readable name of blocks and items: the block in
 * sight, the item held, a block at given coordinates, or an ID looked up. onCommand parses /id and
 * /idh, picks a block through getTarget or a Location, and passes it to sendBlock, sendItem or
 * sendLookup for output. Each player's choice to see through liquids is kept in the ignoreLiquids
 * map, keyed by player name. onEnable reads that map from ignoreLiquids.bin after loadConfig has
 * set the tool item, view distance and default, and onDisable writes it back.
 * QuickIDPlayerListener reuses itemID, getTarget and sendBlock for the right-click tool.
 */
package me.lemon42.QuickID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class QuickID extends JavaPlugin {

	/**
	 * Item type ID of the ID tool. The value 318 holds only until loadConfig reads
	 * config.IdToolItemId, and the listener ignores the tool when this is 0 or less.
	 */
	int 					itemID = 318;
	/**
	 * Maximum target distance in blocks, read from config; 0 makes getViewDistance derive it from
	 * the server view distance.
	 */
	int 					viewDistance = 0;
	boolean 				ignoreLiquidsDefault = false;
	/**
	 * Filled lazily by getIgnoreLiquid and replaced as a whole by the map read from disk in
	 * onEnable.
	 */
	HashMap<String, Boolean> ignoreLiquids = new HashMap<String, Boolean>();
	
	/**
	 * Absolute path of the serialized map, set in onEnable and reused by onDisable.
	 */
	String 					mapFile;
	
	Logger 					log;
	boolean 				usePerms = false;
	
	private FileConfiguration config; //Config handler
	
	/**
	 * Built with this during field initialization, so it already holds the plugin reference when
	 * onEnable registers it.
	 */
	private QuickIDPlayerListener listener = new QuickIDPlayerListener(this);
	
	final static String errorPrefix = ChatColor.RED + "Error: ";	
	final static String noPerms = errorPrefix + "You do not have permission to use this command.";
	final static String noBlock = errorPrefix + "No block in sight.";
	final static String noItem = errorPrefix + "No block/item held.";
	final static String invalidArgs = errorPrefix + "Invalid arguments. Type /id ? for more info.";
	final static String invalidName = errorPrefix + "Invalid name.";
	final static String invalidId = errorPrefix + "Invalid ID.";
	/**
	 * %0 is a placeholder that the four-argument /id case replaces with the world name the player
	 * typed.
	 */
	final static String invalidWorld = errorPrefix + "This world (" + ChatColor.YELLOW + "%0" + ChatColor.RED + ") does not exist.";
	final static String namesNotSupported = errorPrefix + "Block names are not supported yet.";
	final static String prefix = ChatColor.DARK_AQUA + "[QuickID] " + ChatColor.AQUA;
	final static String versionType = "Release"; //Appended to version
	
	//Enable event
	public void onEnable(){
		
		// The logger must be set before loadConfig, which logs when it writes the default config.
		log = getLogger();		
		
		loadConfig();
		
		// The same path is used for loading and saving.
		mapFile = Bukkit.getServer().getPluginManager().getPlugin(this.getName()).getDataFolder().getAbsolutePath() + File.separator + "ignoreLiquids.bin";
		// A missing file also throws here, and then ignoreLiquids stays the empty map from its
		// initializer. Only a file that exists but cannot be read is logged and deleted; onDisable
		// writes a new one.
		try{
			ignoreLiquids = loadMap(mapFile);
		} catch (Exception e) {
			if(new File(mapFile).exists()){
				log.log(Level.WARNING, "Error while loading ignoreLiquids.bin!");
				try {new File(mapFile).delete();} catch (Exception x) {}
			}
		}
		
		// Registered after the config and map are loaded, because its handler reads itemID and
		// calls getTarget.
		this.getServer().getPluginManager().registerEvents(listener, this);
				
		log.info("Version " + this.getDescription().getVersion() + " " + versionType + " enabled.");
	}
	
	//Disable event
	public void onDisable(){
		try {
			// The whole map is written, including entries that getIgnoreLiquid created from the
			// default alone.
			saveMap(ignoreLiquids, mapFile);
		} catch (Exception e) {
			log.log(Level.WARNING, "Error while saving ignoreLiquids.bin! Please send this information to quickdev: ");
			e.printStackTrace();
		}
		log.info("Version " + this.getDescription().getVersion() + " " + versionType + " disabled.");
	}
	
	//Load/Reload config function
	public void loadConfig(){
		// Defaults are written only when config.yml is absent from the data folder.
		if(!new File(getServer().getPluginManager().getPlugin(this.getName()).getDataFolder(), "config.yml").exists()){
			this.saveDefaultConfig(); //Saving defaults if not existing
			log.info("No configuration detected, saving defaults.");		
		}
		config = this.getConfig(); //Load config
		// Each read falls back to the same value as the field initializer when its key is missing.
		itemID = config.getInt("config.IdToolItemId", 318);
		viewDistance = config.getInt("config.IdToolViewDistance", 0);
		ignoreLiquidsDefault = config.getBoolean("config.IgnoreLiquids", false);
	}
	
	//Creating a new transparent blocks list with air and liquids
	public HashSet<Byte> getLiquidBlocks(){
		// IDs are cast to byte to fit the HashSet<Byte> that getTargetBlock takes. The set lists
		// the blocks the sight ray passes through, so air must be in it or the ray would stop at
		// the first air block.
		HashSet<Byte> liquids = new HashSet<Byte>();
		liquids.add((byte)Material.AIR.getId());
		liquids.add((byte)Material.WATER.getId());
		liquids.add((byte)Material.STATIONARY_WATER.getId());
		liquids.add((byte)Material.LAVA.getId());
		liquids.add((byte)Material.STATIONARY_LAVA.getId());
		return liquids;
	}	
	
	//Taking liquids (or null) in account
	public HashSet<Byte> getTransparentBlocks(Player player){
		// A null set makes getTargetBlock treat only air as see-through, so the ray stops on the
		// first liquid.
		return(getIgnoreLiquid(player) ? getLiquidBlocks() : null);
	}
	
	//Picking config view distance or the server view distance
	public int getViewDistance(){
		// The server view distance is counted in chunks, so it is multiplied by 16 to get blocks;
		// for example a view distance of 10 gives 160.
		return (viewDistance == 0 ? Bukkit.getServer().getViewDistance() * 16 : viewDistance);
	}
	
	//Looking up at nothing hits bedrock at y 0; return the empty top block instead
	public Block getTarget(Player player, Boolean forceIgnore){
		// forceIgnore, set by /id -l, overrides the player's stored setting and always sees
		// through liquids.
		Block target = player.getTargetBlock(forceIgnore ? getLiquidBlocks() : getTransparentBlocks(player), getViewDistance());
		// Applies only when the player looks upward and the ray ends on bedrock at y 0 with air at y
		// 255 in that column; otherwise the hit is returned as is.
		if(player.getLocation().getPitch() < 0 && target.getType() == Material.BEDROCK && target.getY() == 0
				&& player.getWorld().getBlockAt(new Location(player.getWorld(), target.getX(), 255, target.getZ())).getType() == Material.AIR){
			return player.getWorld().getBlockAt(new Location(player.getWorld(), target.getX(), 255, target.getZ()));
		} else {
			return target;
		}
	}
	
	//Sending warning for above limit players
	public void sendLocationWarning(Player player){
		// 256 is one above the highest Y (255) that the coordinate checks in onCommand accept.
		if(player.getLocation().getY() >= 256){
			player.sendMessage(ChatColor.RED + "You are standing above the limit. Values will not be correct.");
		}
	}
	
	/**
	 * Only players get a reply; any other sender gets no message. The switch on argument count
	 * either picks a block or handles the subcommand itself. ok says whether the output step after
	 * the switch still has to print a block, and allowAir lets coordinate lookups show empty
	 * blocks. The method returns true on every path, so Bukkit never prints the command usage.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		Player player = null;
		if (sender instanceof Player){
			player = (Player) sender;
		}
		if(player != null){
			if (cmd.getName().equalsIgnoreCase("id")){ //For command "id"
				Block block = null;
				boolean ok = true; //if it's ok to send block ID/Data
				boolean allowAir = false; //Allow showing block if it is not valid if unknown location
				switch(args.length){
				case 0:
					if(player.hasPermission("QuickID.id")){ //Testing permission
						sendLocationWarning(player);
						block = getTarget(player, false);
					} else {
						player.sendMessage(noPerms);
						ok = false;
					}
					break;
				case 1:
					if(args[0].equalsIgnoreCase("-l")){ //for target display
						if(player.hasPermission("QuickID.id")){ //Testing permission
							sendLocationWarning(player);
							block = getTarget(player, true);
						} else {
							player.sendMessage(noPerms);
							ok = false;
						}
						// This break skips the ok = false below, so only the -l target reaches the
						// output step; the other one-word subcommands print their own reply.
						break; //Block is sent below
					} else if(args[0].equalsIgnoreCase("info")){ //for version and credits
						if(player.hasPermission("QuickID.id")){
							sender.sendMessage(ChatColor.DARK_AQUA + "QuickID" + ChatColor.AQUA + " version " + this.getDescription().getVersion() + " " + versionType);
							sender.sendMessage(ChatColor.AQUA + "Developped by quickdev");
						} else {
							player.sendMessage(noPerms);
						}
					} else if (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help")){ //for plugin help
						if(player.hasPermission("QuickID.id")){ //syntax
							sender.sendMessage(ChatColor.DARK_AQUA + "QuickID" + ChatColor.WHITE + " help");
							sender.sendMessage(ChatColor.AQUA + "/id [-l]" + ChatColor.WHITE + " - Info of the block you're looking at. -l to force ignore liquids.");
							sender.sendMessage(ChatColor.AQUA + "/id hand" + ChatColor.WHITE + " - Info of the block or item you are holding.");
							sender.sendMessage(ChatColor.AQUA + "/idh" + ChatColor.WHITE + " - Same as /id hand.");
							sender.sendMessage(ChatColor.AQUA + "/id <x> <y> <z> [world]" + ChatColor.WHITE + " - Info of the block at the specified location. World can be ommited.");
							sender.sendMessage(ChatColor.AQUA + "/id tool" + ChatColor.WHITE + " - Gives the ID tool.");
							sender.sendMessage(ChatColor.AQUA + "/id lookup <id>" + ChatColor.WHITE + " - Lookup an item or a block.");
							sender.sendMessage(ChatColor.AQUA + "/id ignore <true|false>" + ChatColor.WHITE + " - Set wether to ignore liquids or not.");
							sender.sendMessage(ChatColor.AQUA + "/id ?" + ChatColor.WHITE + " or " + ChatColor.AQUA + "/id help" + ChatColor.WHITE + " - Shows this message.");
							sender.sendMessage(ChatColor.AQUA + "/id info" + ChatColor.WHITE + " - Info about the plugin.");
						} else {
							player.sendMessage(noPerms);
						}
					} else if (args[0].equalsIgnoreCase("tool")){
						if(player.hasPermission("QuickID.id.tool")){ //QuickID tool
							//Item currently held
							ItemStack heldItem = player.getInventory().getItemInHand();
							// When a matching tool stack is already in the inventory, it trades
							// places with the held item: its slot is cleared, the hand gets a new
							// stack of the same amount, and the old held item goes into the freed
							// slot.
							if(player.getInventory().contains(new ItemStack(itemID))){
								int first = player.getInventory().first(new ItemStack(itemID));
								int amount = player.getInventory().getItem(first).getAmount();
								player.getInventory().clear(first);
								player.setItemInHand(new ItemStack(itemID, amount));
								player.getInventory().setItem(first, heldItem);
							} else {
								// Otherwise one tool replaces the held item, which is moved into
								// the inventory, or dropped when the inventory is full.
								player.getInventory().setItemInHand(new ItemStack(itemID, 1));
								for(ItemStack left : player.getInventory().addItem(heldItem).values()){
									player.getWorld().dropItem(player.getLocation(), left);
								}
							}
							sender.sendMessage(prefix + "Instructions: Aim at a block and right click.");
						} else {
							sender.sendMessage(noPerms);
						}						
					} else if (args[0].equalsIgnoreCase("hand")) {
						if(player.hasPermission("QuickID.id")){
							sendItem(player, player.getItemInHand());
						} else {
							player.sendMessage(noPerms);
						}
					} else {
						sender.sendMessage(invalidArgs);
					}
					ok = false; //Because this is useless in this case.
					break;
				case 2:
					// The length check of 4 to 5 characters stands for "true" or "false", in any
					// case; any other such word, such as "maybe", reads as false.
					if(args[0].equalsIgnoreCase("ignore") && args[1].length() > 3 && args[1].length() < 6){
						if(player.hasPermission("QuickID.id")){
							try {
								setIgnoreLiquid(player, Boolean.parseBoolean(args[1]), true);
							} catch (Exception ex){
								sender.sendMessage(invalidArgs);
							}
						} else {
							player.sendMessage(noPerms);
						}
					} else if (args[0].equalsIgnoreCase("lookup")){ //lookup
						if(player.hasPermission("QuickID.id.lookup")){
							ItemStack item = new ItemStack(0);
							// A first character that is not a digit is taken as a name and
							// refused; 'stone' gets namesNotSupported, while '1' goes on.
							if(!Character.isDigit(args[1].charAt(0))){ //Name
								sender.sendMessage(namesNotSupported);
							} else { //Data/ID
								try{
									// The ID:data form sets a data value; for example '35:14'
									// builds type 35 with data 14. A non-numeric or missing part,
									// such as '35:x' or '35:', throws and gets invalidId.
									if(args[1].contains(":")){
										item = new ItemStack(Integer.parseInt(args[1].split(":")[0]), 1, (short)0, (byte)Integer.parseInt(args[1].split(":")[1]));
									} else {
										item = new ItemStack(Integer.parseInt(args[1]));
									}
									sendLookup(player, item);
								} catch (Exception e){
									sender.sendMessage(invalidId);
								}
							}
						} else {
							player.sendMessage(noPerms);
						}
					} else {
						sender.sendMessage(invalidArgs);
					}
					ok = false;
					break;
				case 3:
					if(player.hasPermission("QuickID.id")){ //In the player's world
						try{
							// Coordinates must be integers; '1.5' throws and gets invalidArgs.
							// allowAir lets an air block at the given spot still be shown.
							block = new Location(player.getWorld(), Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])).getBlock();
							allowAir = true;
						} catch (Exception ex) {sender.sendMessage(invalidArgs); ok = false;}
					} else {
						player.sendMessage(noPerms);
						ok = false;
					}
					break;
				case 4:
					if(player.hasPermission("QuickID.id")){ //In specified world
						try{
							// Bukkit.getWorld returns null for an unknown name, and getBlock on
							// that Location then throws the NullPointerException caught here,
							// which reports the typed name through invalidWorld.
							block = new Location(Bukkit.getWorld(args[3]), Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])).getBlock();
							allowAir = true;
						} catch (NullPointerException e) {sender.sendMessage(invalidWorld.replace("%0", args[3])); ok = false;} catch (NumberFormatException e) {sender.sendMessage(invalidArgs); ok = false;}
					} else {
						player.sendMessage(noPerms);
						ok = false;
					}
					break;
				default:
					sender.sendMessage(invalidArgs);
					ok = false;
					break;
				};
				// Reached only when a block still has to be printed. With no arguments the target
				// must be non-empty, with one argument (only -l gets here) it prints at once, and
				// with coordinates Y must lie in 0 to 255.
				if(ok){
					ok = false;
					if(args.length == 0){
						if(block == null || block.isEmpty()){
							sender.sendMessage(noBlock);
						}
						// noBlock has just been sent for a null or empty target, so ok ends up
						// false and sendBlock below is skipped.
						ok = block != null && !block.isEmpty();
					} else if (args.length == 1){
						// With allowAir false, sendBlock itself sends noBlock for an empty target.
						sendBlock(player, block, allowAir, true);
						ok = false; //Useless
					} else if (args.length == 3 || args.length == 4){
						// These parses already succeeded in the switch, so they cannot throw here.
						// For example '/id 10 300 10' gets only the 'more than 255' message and no
						// block.
						if(Integer.parseInt(args[1]) < 0){
							sender.sendMessage(ChatColor.RED + "Error: Y cannot be less than 0.");
						} else if(Integer.parseInt(args[1]) > 255){
							sender.sendMessage(ChatColor.RED + "Error: Y cannot be more than 255.");
						}
						ok = (Integer.parseInt(args[1]) >= 0 && Integer.parseInt(args[1]) <= 255);
					}
					if(ok){
						sendBlock(player, block, allowAir, true); //Send block information
					}
				}
				block = null;
			} else if (cmd.getName().equalsIgnoreCase("idh") && player.hasPermission("QuickID.id")) { //command idh
				switch(args.length){
				case 0:
					// Goes through sendLookup, unlike /id hand, which calls sendItem, so a held
					// block with an ID up to 255 is reported as a block.
					sendLookup(player, player.getItemInHand());
					break;
				default:
					sender.sendMessage(invalidArgs);
					break;
				};
			}
		}
		
		return true;
	}
	
	//method for item fixes
	public static String fixName(String s) {
		// Keeps the text before the first '(' and turns underscores into spaces before
		// capitalizing; for example 'STONE_BRICK(2)' becomes 'STONE BRICK' and then 'Stone Brick'.
		return(capitalize(s.split(Pattern.quote("("))[0].replace("_", " "))); //capitalize and replace _ with just a space
	}

	//method for capitalizing names
	public static String capitalize(String s) {
		String lower = "";
		// Each word gets its first character upper-cased and the rest lower-cased, and the words
		// are joined by single spaces; trim removes the last trailing space.
		for (String w : s.split(" ")) { //Capitalize all words
			lower += w.toUpperCase().charAt(0) + w.toLowerCase().substring(1) + " ";	 
		}
		return(lower.trim());
	}
	
	/**
	 * A player with no entry gets the config default, which is also stored without a message, so a
	 * later change of the default in config leaves that player's value as it is.
	 */
	public Boolean getIgnoreLiquid(Player player){
		if(ignoreLiquids.containsKey(player.getName())){
			return(ignoreLiquids.get(player.getName()));
		} else {
			setIgnoreLiquid(player, ignoreLiquidsDefault, false);
			return(ignoreLiquidsDefault);
		}
	}
	
	public void setIgnoreLiquid(Player player, boolean ignore, Boolean showMsg){
		ignoreLiquids.put(player.getName(), ignore);
		if(showMsg){player.sendMessage(prefix + "You now " + (ignore ? "" : "don't ") + "ignore liquids.");}
	}
	
	public void sendItem(Player player, ItemStack item){
		// A type ID below 1 means air or an empty hand, which is reported as noItem.
		if(item == null || item.getTypeId() < 1){ //null or air in hand
			player.sendMessage(noItem);					
		} else {
			// With a data value above 0 the ID is shown as ID:data and the name comes from the
			// MaterialData text, so it names the variant; otherwise the plain Material name is
			// used.
			if(item.getData().getData() > 0){ //Data
				player.sendMessage("Item ID " + ChatColor.DARK_AQUA + item.getTypeId() + ":" + item.getData().getData()); //Item ID:Data
				player.sendMessage("Item Name " + ChatColor.DARK_AQUA + fixName(item.getData().toString())); //Item Name (No 0:0)
			} else { //No data
				player.sendMessage("Item ID " + ChatColor.DARK_AQUA + item.getTypeId()); //Item ID
				player.sendMessage("Item Name "  + ChatColor.DARK_AQUA + fixName(item.getType().toString())); //Item Name
			}
			player.sendMessage("--------------");
		}					
	}
	
	public void sendBlock(Player player, Block block, boolean allowAir, boolean showLocation){
		// && binds tighter than ||, so allowAir alone admits the block; every caller that passes
		// allowAir as true also passes a non-null block.
		if(block != null && !block.isEmpty() || allowAir){ //valid block or air ok
			if(showLocation) {player.sendMessage("Block location " + ChatColor.DARK_AQUA + "[" + block.getWorld().getName() + ", " + block.getX() + ", " + block.getY() + ", " + block.getZ() + "]");} //Block location X, Y, Z
			if(block.getData() > 0){ //Data
				player.sendMessage("Block ID " + ChatColor.DARK_AQUA + block.getTypeId() + ":" + block.getData()); //ID:Data
			} else { //No data
				player.sendMessage("Block ID " + ChatColor.DARK_AQUA + block.getTypeId());
			}
			// A zero-amount ItemStack built from the block's type and data serves only to get its
			// MaterialData text for fixName.
			player.sendMessage("Block Name " + ChatColor.DARK_AQUA + fixName(new ItemStack(block.getTypeId(), 0, (short)0, block.getData()).getData().toString()));
			
			player.sendMessage("--------------");
		} else {
			player.sendMessage(noBlock);
		}					
	}
	
	public void sendLookup(Player player, ItemStack item){
		// IDs above 255 are items and go to sendItem; lower IDs are shown as a block.
		if(item.getTypeId() > 255){ //Item (USE sendItem)
			sendItem(player, item);
		} else { //Block (USE sendBlock)
			// To name a block ID, the block at 0,0,0 in the player's world is set to the looked-up
			// type and data, printed without a location, and then given back its saved type and
			// data.
			Block block = player.getWorld().getBlockAt(0, 0, 0);
			int id = block.getTypeId(); //Backup id
			byte data = block.getData(); //Backup data
			block.setTypeId(item.getType().getId()); //setting id
			block.setData(item.getData().getData()); //setting data
			sendBlock(player, block, true, false); //sending info
			block.setTypeId(id); //reset id
			block.setData(data); //Reset data
		}
	}
	
	/**
	 * The map is written as one serialized Java object, the form loadMap reads back. The finally
	 * block closes the file stream even when writing throws, and the exception still reaches the
	 * caller.
	 */
	public static void saveMap(HashMap<String, Boolean> map, String path) throws Exception {
	      FileOutputStream file = new FileOutputStream(path);
	      try {
	          ObjectOutputStream out = new ObjectOutputStream(file);
	          out.writeObject(map);
	          out.flush();
	          out.close();
	      } finally {
	          file.close();
	      }
	}
	
	@SuppressWarnings("unchecked")
	public static HashMap<String, Boolean> loadMap(String path) throws Exception {
	      FileInputStream file = new FileInputStream(path);
	      try {
	          ObjectInputStream in = new ObjectInputStream(file);
	          Object obj = in.readObject();
	          in.close();
	          return (HashMap<String, Boolean>) obj;
	      } finally {
	          file.close();
	      }
	}

}
