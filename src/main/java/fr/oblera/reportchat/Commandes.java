/*
 * Runs a three-step chat report flow for players, all in one command executor. /reportchat
 * <player> <id> looks up a logged chat line by ID in Chat.yml and shows a confirmation built from
 * ConfigMsg.yml, with one clickable line that runs /reportchatconfirm with the same two arguments.
 * That command copies the message into a report entry in ReportChat.yml and flags the ID as
 * reported in Chat.yml. It then sends each online player whose hasModPerm flag is set in
 * Players.yml a clickable notice that runs /reportsee. /reportsee shows the entry once and marks
 * it checked; every YAML file is reloaded from disk on each call.
 */
package fr.oblera.reportchat;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * One executor serves all three commands, branching on the registered command name rather than the
 * label typed, so aliases reach the same branch.
 */
public class Commandes implements CommandExecutor, Listener {

		
		/**
		 * Senders that are not players match no branch and get no reply. Each branch expects
		 * exactly two arguments, a player name and a message ID, and answers any other count with
		 * the configured ArgsMissing text.
		 */
		@Override
		public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
			// Chat runs on async threads: the shared files are read and saved under the plug-in's lock
			synchronized (Main.getInstance()) {
			
			
			if(cmd.getName().equalsIgnoreCase("reportchat") && sender instanceof Player){
				
				Player player= (Player) sender;
				
				// Relative paths resolve against the server process's working directory, so '..'
				// points one level above it; loading a missing file gives an empty configuration
				// rather than an exception.
				File file = new File(".." +File.separator+"Chat.yml");
		 		YamlConfiguration config= YamlConfiguration.loadConfiguration(file);
		 		
		 		File fileMsg = new File(".." +File.separator+"ConfigMsg.yml");
		 		YamlConfiguration configMsg= YamlConfiguration.loadConfiguration(fileMsg);
		 		
		 		// The prompt is nine plain lines plus one clickable line, read on every call, so
		 		// edits to ConfigMsg.yml apply without a reload.
		 		String line1=configMsg.getString("Messages.Report.Sure.Line.1");
		 		String line2=configMsg.getString("Messages.Report.Sure.Line.2");
		 		String line3=configMsg.getString("Messages.Report.Sure.Line.3");
		 		String line4=configMsg.getString("Messages.Report.Sure.Line.4");
		 		String line5=configMsg.getString("Messages.Report.Sure.Line.5");
		 		String line6=configMsg.getString("Messages.Report.Sure.Line.6");
		 		String line7=configMsg.getString("Messages.Report.Sure.Line.7");
		 		
		 		String accept=configMsg.getString("Messages.Report.Sure.Line.accept clickable line");
		 		
		 		String line9=configMsg.getString("Messages.Report.Sure.Line.9");
		 		String line10=configMsg.getString("Messages.Report.Sure.Line.10");
		 		
		 		String errorOffline=configMsg.getString("Messages.Report.Sure.Error.Offline");
		 		String autoReport=configMsg.getString("Messages.Report.Sure.Error.AutoReport");
		 		String argsMissing=configMsg.getString("Messages.Report.Sure.Error.ArgsMissing");
		 		String allreadyReported=configMsg.getString("Messages.Report.Sure.Error.allreadyReported");
		 		
				
		 		if(args.length==2){
					final OfflinePlayer target=Bukkit.getOfflinePlayer(args[0]);
					final String id= args[1];
					// Chat entries are keyed as 'ID <id>' with a space, and the argument is
					// appended verbatim; getBoolean defaults to false, so an ID never reported
					// reads as unreported.
					String message=config.getString("Chat.Liste.Messages.ID "+id);
		 			boolean messageReport=config.getBoolean("Chat.Liste.ReportedMessages.ID "+id);
		 			
					// Compares object identity between the looked-up target and the sender; a
					// match is answered with the AutoReport text.
					if (target!=player){
						// The prompt needs an online target because the display name comes from
						// the live Player; the confirm step instead falls back to the account
						// name.
						if(target.isOnline()){
							if(!messageReport){
					    		// Each line replaces {REPORTED} with the target's display name and
					    		// {MESSAGE} with the stored text stripped of '[', ']' and
					    		// 'Message:'; a stored '[Message: hello]' becomes ' hello',
					    		// keeping the leading space.
					    		player.sendMessage(line1.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    		player.sendMessage(line2.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    		player.sendMessage(line3.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    		player.sendMessage(line4.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    		player.sendMessage(line5.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    		player.sendMessage(line6.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    		player.sendMessage(line7.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));

					    		
					    		// Clicking runs /reportchatconfirm with the target's account name,
					    		// not the display name, plus the same ID, so the second step
					    		// repeats the lookup from scratch.
					    		TextComponent accepter = new TextComponent(accept.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    		// The hover text is fixed here, not read from ConfigMsg.yml.
					    		accepter.setHoverEvent( new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§2Confirmer").create() ) );
					    		accepter.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/reportchatconfirm " + target.getName() + " " + id ) );
					    		player.spigot().sendMessage(accepter);
					    		
					    		player.sendMessage(line9.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    		player.sendMessage(line10.replace("{REPORTED}", ""+target.getPlayer().getDisplayName()).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    		
						    	}else{
						    		player.sendMessage(""+allreadyReported);
						    	}
							}else{
							player.sendMessage(""+errorOffline);
							}
			    	}else{
			    		player.sendMessage(""+autoReport);
			    	}
				}else{
					player.sendMessage(""+argsMissing);
				}
		    	
			}else if(cmd.getName().equalsIgnoreCase("reportchatconfirm") && sender instanceof Player){
				
				final Player player= (Player) sender;
				
				File file = new File(".." +File.separator+"Chat.yml");
		 		YamlConfiguration config= YamlConfiguration.loadConfiguration(file);
		 		
		 		File reportFile = new File(".." +File.separator+"ReportChat.yml");
		 		YamlConfiguration reportConfig= YamlConfiguration.loadConfiguration(reportFile);
		 		
		 		File fileMsg = new File(".." +File.separator+"ConfigMsg.yml");
		 		YamlConfiguration configMsg= YamlConfiguration.loadConfiguration(fileMsg);
		 		
		 		String confirmed= configMsg.getString("Messages.Report.Confirmed");
		 		String autoReport= configMsg.getString("Messages.Report.Sure.Error.AutoReport");
		 		String argsMissing= configMsg.getString("Messages.Report.Sure.Error.ArgsMissing");
		 		String allreadyReported= configMsg.getString("Messages.Report.Sure.Error.allreadyReported");
		 		String reportNew= configMsg.getString("Messages.Report.New.Clic");
		 		String newReportHoverMsg= configMsg.getString("Messages.Report.New.Hover");
		 		
		 		if(args.length==2){
					final OfflinePlayer target=Bukkit.getOfflinePlayer(args[0]);
					final String id= args[1];
					String message=config.getString("Chat.Liste.Messages.ID "+id);
		 			boolean messageReport=config.getBoolean("Chat.Liste.ReportedMessages.ID "+id);
		 			// The same value is written into the report as the author and used for
		 			// {REPORTED}: display name when online, account name otherwise.
		 			final String reported= target.isOnline() ? target.getPlayer().getDisplayName() : target.getName();
		 			
					// The self-report and already-reported checks are repeated because
					// /reportchatconfirm can be typed directly, not only clicked from the prompt.
					if (target!=player){
						if(!messageReport){
				    		// Here 'Message: ' with its trailing space is removed, so '[Message:
				    		// hello]' is stored as 'hello'; the reply below strips only 'Message:'
				    		// and shows ' hello'. Check starts false so /reportsee will display
				    		// the entry.
				    		reportConfig.set("Report.List.ID "+id+".MessageReported", message.replace("[", "").replace("]", "").replace("Message: ", ""));
							reportConfig.set("Report.List.ID "+id+".MessageAuthor", reported);
					    	reportConfig.set("Report.List.ID "+id+".Check", false);
					    	reportConfig.set("Report.List.ID "+id+".ReportAuthor", player.getName());
					    	
					    	// Once saved, this flag makes later /reportchat and /reportchatconfirm
					    	// calls for the same ID answer allreadyReported.
					    	config.set("Chat.Liste.ReportedMessages.ID "+id, true);
					    	
					    player.sendMessage(confirmed.replace("{REPORTED}", ""+reported).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "")));
					    // Notify every online player flagged as moderator in Players.yml
					    for (Player p : Bukkit.getOnlinePlayers()){
		        						// Players.yml is reloaded once per online player; the flag
		        						// sits under 'hasModPerm.<name>', and a missing entry
		        						// counts as false.
		        						File playersFile = new File(".." +File.separator+"Players.yml");
		        				 		YamlConfiguration players= YamlConfiguration.loadConfiguration(playersFile);
		        						
		        			     		boolean hasModPerm=players.getBoolean("hasModPerm."+p.getName());
		        			     		if(hasModPerm){
		        			     		// ChatColor.WHITE renders as the code '§f', so every white
		        			     		// run in the notice is turned into gray '§7'.
		        			     		TextComponent reportMod = new TextComponent(reportNew.replace(""+ChatColor.WHITE+"", ""+ChatColor.GRAY+""));
		        			     			reportMod.setHoverEvent( new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(""+newReportHoverMsg).create() ) );
		        			     			// The notice carries the account name and ID so
		        			     			// /reportsee can find the entry under 'Report.List.ID
		        			     			// <id>'.
		        			     			reportMod.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/reportsee " + target.getName() + " " + id ) );

		        				            p.spigot().sendMessage(reportMod);
		        			     		}
			        }
					    
							// Each save has its own try, so a failure writing Chat.yml still lets
							// ReportChat.yml be written; errors are only printed. Because the
							// whole method holds the plug-in lock, a /reportsee clicked from the
							// notice cannot run before both saves finish.
							try {
								config.save(file);
								}
							catch (IOException e) {
								e.printStackTrace();
								}
							try {
								reportConfig.save(reportFile);
								}
							catch (IOException e) {
								e.printStackTrace();
								}
					    
					    }else{
					    	player.sendMessage(""+allreadyReported);
					    }
					}else{
						player.sendMessage(""+autoReport);
					}
				}else{
					player.sendMessage(""+argsMissing);
				}
			}else if(cmd.getName().equalsIgnoreCase("reportsee") && sender instanceof Player){
				Player p = (Player) sender;
				
		 		// Only the report file is read here; the chat log in Chat.yml is not consulted.
		 		File reportFile = new File(".." +File.separator+"ReportChat.yml");
		 		YamlConfiguration reportConfig= YamlConfiguration.loadConfiguration(reportFile);
		 		
		 		File fileMsg = new File(".." +File.separator+"ConfigMsg.yml");
		 		YamlConfiguration configMsg= YamlConfiguration.loadConfiguration(fileMsg);
		 		
		 		String line1=configMsg.getString("Messages.SeeReport.Line.1");
		 		String line2=configMsg.getString("Messages.SeeReport.Line.2");
		 		String line3=configMsg.getString("Messages.SeeReport.Line.3");
		 		String line4=configMsg.getString("Messages.SeeReport.Line.4");
		 		String line5=configMsg.getString("Messages.SeeReport.Line.5");
		 		String line6=configMsg.getString("Messages.SeeReport.Line.6");
		 		String line7=configMsg.getString("Messages.SeeReport.Line.7");
		 		
		 		String allreadyCheck=configMsg.getString("Messages.SeeReport.AllreadyChecked");
		 		String argsMissing=configMsg.getString("Messages.SeeReport.ArgsMissing");
				
		 		if(args.length==2){
		 			final OfflinePlayer target=Bukkit.getOfflinePlayer(args[0]);
		 			final String id=args[1];
		 			// Same fallback as the confirm step: display name when the target is online,
		 			// account name otherwise.
		 			final String reported= target.isOnline() ? target.getPlayer().getDisplayName() : target.getName();
		 			String message=reportConfig.getString("Report.List.ID "+id+".MessageReported");
		 			String reportAuthor=reportConfig.getString("Report.List.ID "+id+".ReportAuthor");
		 			// Check defaults to false when the entry or the key is absent.
		 			boolean checkedReport=reportConfig.getBoolean("Report.List.ID "+id+".Check");
		 			
		 			// Each report is shown once: the first viewer sets Check to true, and any
		 			// later /reportsee for the same ID gets AllreadyChecked instead.
		 			if(!checkedReport){
		 				
		 			
		 				// The flag is set in memory before the lines are sent and reaches disk
		 				// only through the save after them.
		 				reportConfig.set("Report.List.ID "+id+".Check", true);
						
						 	// {REPORTED} and {MESSAGE} are replaced in each configured line, while
						 	// the {MESSAGEID} and {PLAYER} replacements are applied to the stored
						 	// message text inside the {MESSAGE} argument.
						 	p.sendMessage(line1.replace("{REPORTED}", ""+reported).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "").replace("{MESSAGEID}", ""+id).replace("{PLAYER}", ""+reportAuthor)));
						    p.sendMessage(line2.replace("{REPORTED}", ""+reported).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "").replace("{MESSAGEID}", ""+id).replace("{PLAYER}", ""+reportAuthor)));
						    p.sendMessage(line3.replace("{REPORTED}", ""+reported).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "").replace("{MESSAGEID}", ""+id).replace("{PLAYER}", ""+reportAuthor)));
						    p.sendMessage(line4.replace("{REPORTED}", ""+reported).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "").replace("{MESSAGEID}", ""+id).replace("{PLAYER}", ""+reportAuthor)));
						    p.sendMessage(line5.replace("{REPORTED}", ""+reported).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "").replace("{MESSAGEID}", ""+id).replace("{PLAYER}", ""+reportAuthor)));
						    p.sendMessage(line6.replace("{REPORTED}", ""+reported).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "").replace("{MESSAGEID}", ""+id).replace("{PLAYER}", ""+reportAuthor)));
						    p.sendMessage(line7.replace("{REPORTED}", ""+reported).replace("{MESSAGE}", ""+message.replace("[", "").replace("Message:", "").replace("]", "").replace("{MESSAGEID}", ""+id).replace("{PLAYER}", ""+reportAuthor)));
					    	
						    // A failed save is only printed, so the report stays unchecked on disk
						    // and can be shown again.
						    try {
								reportConfig.save(reportFile);
								}
							catch (IOException e) {
								e.printStackTrace();
								}
		 			}else{
		 				p.sendMessage(""+allreadyCheck);
		 			}
		 			
				}else{
					p.sendMessage(""+argsMissing);
				}
			}
			}
		    return false;
		}
}
