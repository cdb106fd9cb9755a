/*
 * Turns right-clicks with the configured tool item into ID reports, reading itemID from the plugin
 * and printing through its sendBlock.
 */
package me.lemon42.QuickID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class QuickIDPlayerListener implements Listener {
	QuickID plugin;
	public QuickIDPlayerListener(QuickID owner){
		plugin = owner;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event){
		try{
			// getItem is null for an empty hand; the exception that follows, like any other, is
			// swallowed by the catch, so the click goes through unchanged.
			if(plugin.itemID > 0 && event.getPlayer().hasPermission("QuickID.id.tool") && event.getItem().getTypeId() == plugin.itemID){
				if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)){ //if right click
					event.setCancelled(true); //Cancel event
					plugin.sendBlock(event.getPlayer(), event.getClickedBlock(), false, true);
				} else if (event.getAction().equals(Action.RIGHT_CLICK_AIR)){
					if(event.getPlayer().getLocation().getY() > 127){
						plugin.sendLocationWarning(event.getPlayer());
					}
					plugin.sendBlock(event.getPlayer(), plugin.getTarget(event.getPlayer(), false), false, true);
				}
			}
		}catch(Exception e){}
	}
}
