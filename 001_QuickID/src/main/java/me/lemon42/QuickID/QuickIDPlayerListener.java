package me.lemon42.QuickID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class QuickIDPlayerListener implements Listener
{
     QuickID plugin;
	
     public QuickIDPlayerListener(QuickID p)
     {
    	 plugin = p;
     }
     
	  @EventHandler
      public void onPlayerInteract(PlayerInteractEvent event)
      {
		  try{
			  // Any exception in the checks or the handling is swallowed, so an interaction
			  // without a held item, or a failing send, ends silently. An itemID of zero or below
			  // turns the tool off.
			  if(plugin.itemID>0 && event.getItem().getTypeId()==plugin.itemID && event.getPlayer().hasPermission("QuickID.id.tool"))
			  {
				  if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
				  {
					 // Cancelling stops the tool's normal use on the clicked block.
					 event.setCancelled(true);
					 plugin.sendBlock(event.getPlayer(),event.getClickedBlock(),false,true);
				  }
				  else if(event.getAction().equals(Action.RIGHT_CLICK_AIR) )
				  {
					  // Above Y 127 sendLocationWarning is called; it warns only from Y 256, before
					  // the targeted block is sent.
					  if(event.getPlayer().getLocation().getY()>127)
						  plugin.sendLocationWarning(event.getPlayer());
					  plugin.sendBlock(event.getPlayer(),plugin.getTarget(event.getPlayer(),false),false,true);
				  }
			  }
		  }
		  catch(Exception e)
		  {
			  // Interactions without a held item end up here and are ignored
		  }
      }
}
