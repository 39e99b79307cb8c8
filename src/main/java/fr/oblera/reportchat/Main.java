/*
 * Runs a chat-reporting Bukkit plugin: on enable it prepares YAML files in the parent of the
 * server's working directory (a message ID counter, editable message texts, a chat log and a
 * per-player permission record) and builds one chat packet from the lines in messages.yml in the
 * plugin data folder. Each chat message is cancelled, given the next counter ID, logged under that
 * ID in Chat.yml and rebroadcast as a clickable line that runs /reportchat with the sender and ID.
 * On join, each player's moderator-permission flag is written to Players.yml.
 */
package fr.oblera.reportchat;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.server.v1_9_R2.ChatComponentText;
import net.minecraft.server.v1_9_R2.PacketPlayOutChat;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements CommandExecutor, Listener
{
	/**
	 * Set near the end of onEnable, so getInstance returns null until the plugin has been enabled.
	 */
	private static Main instance;
	/**
	 * Assigned this in onEnable and returned by getPlugin; null before enable.
	 */
	public Main plugin;
	/**
	 * Built once in onEnable from messages.yml and reused by sendToPlayer and sendToAll, so later
	 * edits to that file are not sent until the plugin is enabled again.
	 */
	private PacketPlayOutChat packet;
	
    public static Main getInstance() {
        return instance;
    }

    @Override
    public void onEnable()
    {
    	// The plugin is its own listener, so onPlayerChat and onConnect receive events from here
    	// on.
    	this.getServer().getPluginManager().registerEvents(this, this);

        System.out.println("Activation");
    	plugin = this;

		// Must run before the packet is built: it writes the default line when messages.yml is
		// new, so the packet is not built from an empty list.
		createFile("messages");
		// Lines of the "messages" list are joined with newlines into one chat component, e.g. two
		// lines A and B become "A\nB" in a single packet.
		packet = new PacketPlayOutChat(new ChatComponentText(String.join("\n", getConfig("messages").getStringList("messages"))));

        Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

    	// The three commands get separate Commandes instances, so they share no instance state.
    	this.getCommand("reportchat").setExecutor(new Commandes());
    	this.getCommand("reportchatconfirm").setExecutor(new Commandes());
    	this.getCommand("reportsee").setExecutor(new Commandes());
        instance = this;
        // Paths start with "..", so these files resolve against the parent of the process working
        // directory, not the plugin data folder.
        File file = new File(".." + File.separator + "ReportChat.yml");
        File fileMsg = new File(".." + File.separator + "ConfigMsg.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        File msgFile = new File(".." + File.separator + "Chat.yml");
        File playersFile = new File(".." + File.separator + "Players.yml");
        if (!file.exists()) {
            try {
                file.createNewFile();
                System.out.println("[ReportChat] File Created !");
            }
            catch (IOException e2) {
                System.out.println("[ReportChat] File not Created !");
                e2.printStackTrace();
            }
        }
        else
        {
            System.out.println("[ReportChat] File Loaded !");
        }
        // Seeds the counter at 0 only when the key is absent, so an existing counter survives
        // restarts and IDs keep increasing.
        if (config.get("MESSAGES_ID")== null)
        {
            config.set("MESSAGES_ID", 0);
            try
            {
                config.save(file);
            }
            catch (final IOException e)
            {
                e.printStackTrace();
            }
        }
        if (!fileMsg.exists()) {
            try {
                fileMsg.createNewFile();
                System.out.println("[ReportChat] Messages file created !");
                // Defaults are written only when ConfigMsg.yml has just been created, so edits to
                // an existing file are never overwritten.
                MessagesFileComplete();
            }
            catch (IOException e2) {
                System.out.println("[ReportChat] Messages file not Created !");
                e2.printStackTrace();
            }
        }
        else {
            System.out.println("[ReportChat] Messages file Loaded !");
        }
        if (!msgFile.exists()) {
            try {
            	msgFile.createNewFile();
                System.out.println("[ReportChat] Chat file created !");
            }
            catch (IOException e2) {
                System.out.println("[ReportChat] Chat file not Created !");
                e2.printStackTrace();
            }
        }
        else {
            System.out.println("[ReportChat] Chat file Loaded !");
        }
        if (!playersFile.exists()) {
            try {
                playersFile.createNewFile();
                System.out.println("[ReportChat] Players file created !");
            }
            catch (IOException e2) {
                System.out.println("[ReportChat] Players file not Created !");
                e2.printStackTrace();
            }
        }
        else {
            System.out.println("[ReportChat] Players file Loaded !");
        }
    }
    
    
    /**
     * Writes the default French texts, formatted with § colour codes, into ConfigMsg.yml. The
     * {REPORTED}, {MESSAGE} and {PLAYER} placeholders are replaced by whoever reads the keys;
     * onPlayerChat replaces the last two in the chat format.
     */
    public static void MessagesFileComplete()
    {
        File fileMsg = new File(".." + File.separator + "ConfigMsg.yml");
        YamlConfiguration configMsg = YamlConfiguration.loadConfiguration(fileMsg);
        configMsg.set("Messages.Hover.Signaler", "§bSignaler le joueur !");
        configMsg.set("Messages.Report.Sure.Line.1", "§8§m-----------------------------------------");
        configMsg.set("Messages.Report.Sure.Line.2", " ");
        configMsg.set("Messages.Report.Sure.Line.3", "§8» §7Etes vous sur de vouloir report le message");
        configMsg.set("Messages.Report.Sure.Line.4", "§7de §e{REPORTED} §7?");
        configMsg.set("Messages.Report.Sure.Line.5", " ");
        configMsg.set("Messages.Report.Sure.Line.6", "§8» §7§o'{MESSAGE}'");
        configMsg.set("Messages.Report.Sure.Line.7", " ");
        configMsg.set("Messages.Report.Sure.Line.accept clickable line", "              §2§nConfirmer§2 !");
        configMsg.set("Messages.Report.Sure.Line.9", " ");
        configMsg.set("Messages.Report.Sure.Line.10", "§8§m-----------------------------------------");
        configMsg.set("Messages.Report.Confirmed", "§eReportChat §8» §7Vous avez report le message §e§o'{MESSAGE}' §7du joueur §e{REPORTED} §7avec succès !");
        configMsg.set("Messages.SeeReport.Line.1", "§8§m-----------------------------------------");
        configMsg.set("Messages.SeeReport.Line.2", "§8» §7Un nouveau report vient d'arriver !");
        configMsg.set("Messages.SeeReport.Line.3", " ");
        configMsg.set("Messages.SeeReport.Line.4", " §8・ §7Personne report: §e{REPORTED}");
        configMsg.set("Messages.SeeReport.Line.5", " §8・ §7Message report: §e{MESSAGE}");
        configMsg.set("Messages.SeeReport.Line.6", " ");
        configMsg.set("Messages.SeeReport.Line.7", "§8§m-----------------------------------------");
        // Read by onConnect as the permission node that marks a player as moderator.
        configMsg.set("Messages.SeeReport.Permission", "MODERATOR");
        configMsg.set("Messages.Report.Sure.Error.ArgsMissing", "§eReportChat §8» §7Usage incorecte de la command. Faites : /reportchat [§epseudo§7] [§emessageID§7] !");
        configMsg.set("Messages.Report.Sure.Error.AutoReport", "§eReportChat §8» §cVous ne pouvez pas vous auto report !");
        configMsg.set("Messages.Report.Sure.Error.allreadyReported", "§eReportChat §8» §cCe message à déjà été signalé !");
        configMsg.set("Messages.Report.Sure.Error.Offline", "§eReportChat §8» §cCe joueur n'est pas connecté !");
        configMsg.set("Messages.Report.New.Clic", "§eReportChat §8» §7Un nouveau report viens d'arriver ! Clic ici pour le vérifié");
        configMsg.set("Messages.Report.New.Hover", "§7Clique pour vérifier !");
        configMsg.set("Messages.Chat.Default.ChatFormat", "§r{PLAYER} §8» §7{MESSAGE}");
        configMsg.set("Messages.SeeReport.AllreadyChecked", "§eReportChat §8» §CCe message à déjà été check !");
        configMsg.set("Messages.SeeReport.ArgsMissing", "§eReportChat §8» §7Usage incorecte de la command. Faites : /reportsee [§epseudo§7] [§emessageID§7] !");
        try
        {
            configMsg.save(fileMsg);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
	/**
	 * Creates the data folder and <fileName>.yml when missing. Only the "messages" file gets
	 * default content, and only when it is newly created.
	 */
	private void createFile(String fileName)
	{
		if (!getDataFolder().exists()) getDataFolder().mkdir();
		final File file = new File(getDataFolder(), fileName + ".yml");
		if (!file.exists())
		{
			try
			{
				file.createNewFile();
				if (fileName.equalsIgnoreCase("messages")) {
					final FileConfiguration config = this.getConfig("messages");
					config.set("messages", Arrays.asList("§7Rejoinds notre discord avec le §e/discord §7!"));
					this.save(file, config);
				}
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private File getFile(String fileName) {
		return new File(getDataFolder(), fileName + ".yml");
	}

	/**
	 * Reads the file from disk on every call with no caching, so each call reflects the current
	 * file contents.
	 */
	public FileConfiguration getConfig(String fileName) {
		return YamlConfiguration.loadConfiguration(getFile(fileName));
	}

	public void save(File file, FileConfiguration config){
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the prebuilt packet straight to the player's connection through the 1.9 R2 server
	 * classes, so it only works on that server version.
	 */
	public void sendToPlayer(final Player p) {
		((CraftPlayer)p).getHandle().playerConnection.sendPacket(this.packet);
	}
	
	public void sendToAll() {
		for (final Player p : Bukkit.getServer().getOnlinePlayers()) {
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(this.packet);
		}
	}
    /**
     * Synchronized because the async chat event can fire on several threads at once. Serializing
     * it keeps the read, increment and save of MESSAGES_ID atomic, so two messages cannot get the
     * same ID.
     */
    @EventHandler
    public synchronized void onPlayerChat(final AsyncPlayerChatEvent event) {
        final String message = event.getMessage();
        final Player player = event.getPlayer();
        final File file = new File(".." + File.separator + "ReportChat.yml");
        final YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        final File chatLogsFile = new File(".." + File.separator + "Chat.yml");
        final YamlConfiguration chatLogs = YamlConfiguration.loadConfiguration(chatLogsFile);
        // If ReportChat.yml is missing, nothing is logged and the event is left uncancelled, so
        // chat passes through unchanged.
        if (file.exists()) {
            if (config.get("MESSAGES_ID") != null) {
                final Integer ID = config.getInt("MESSAGES_ID");
                // Worked example: a stored counter of 41 gives ID2 = 42. The message is logged
                // under "Chat.Liste.Messages.ID 42", and clicking it runs "/reportchat <name> 42".
                final Integer ID2 = ID + 1;
                final List<String> listOfStrings = Arrays.asList("Message: " +message);
                config.set("MESSAGES_ID",  ID2);
                try
                {
                    config.save(file);
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
                chatLogs.set("Chat.Liste.Messages.ID " + ID2, listOfStrings);
                // Each new message starts as not reported; later report handling can flip this
                // flag under the same ID key.
                chatLogs.set("Chat.Liste.ReportedMessages.ID " + ID2, false);
                try
                {
                    chatLogs.save(chatLogsFile);
                }
                catch (final IOException e2)
                {
                    e2.printStackTrace();
                }
                // Cancelled so the vanilla chat line is suppressed and only the component
                // broadcast below is shown.
                event.setCancelled(true);
                final File fileMsg = new File(".." + File.separator + "ConfigMsg.yml");
                final YamlConfiguration configMsg = YamlConfiguration.loadConfiguration(fileMsg);
                final String MessagesHoverSignaler = configMsg.getString("Messages.Hover.Signaler");
                final String chatMessage = configMsg.getString("Messages.Chat.Default.ChatFormat");
                // The initial text is replaced by setText on the formatted line below, so the
                // hover and click events cover the whole chat line.
                final TextComponent msg1 = new TextComponent("§4S");
                msg1.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(MessagesHoverSignaler).create()));
                msg1.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/reportchat " + player.getName() +" " + ID2));
                msg1.setItalic(true);
                // With the default format "§r{PLAYER} §8» §7{MESSAGE}", player Steve saying "hi"
                // is shown as Steve's display name, », then "hi".
                msg1.setText(chatMessage.replace("{PLAYER}", player.getDisplayName() + "").replace("{MESSAGE}", message + ""));
                // Sent to every online player, sender included, because the original event was
                // cancelled.
                for (final Player player2 : Bukkit.getOnlinePlayers()) {
                    player2.spigot().sendMessage(msg1);
                }
            }
            else {
                // When the counter key is missing, it is reset to 0 and the player is asked to
                // resend. The event is not cancelled in this branch, so the message still goes
                // through as normal chat without an ID.
                config.set("MESSAGES_ID", 0);
                try
                {
                    config.save(file);
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
                player.sendMessage("§cErreur: Les ID's ont été chargés, veuillez réessayer.");
            }
        }
    }

    public Main getPlugin()
    {
        return this.plugin;
    }
    
    @EventHandler
    private void onConnect(final PlayerJoinEvent e) {
        final Player player = e.getPlayer();
        final File fileMsg = new File(".." + File.separator + "ConfigMsg.yml");
        final YamlConfiguration configMsg = YamlConfiguration.loadConfiguration(fileMsg);
        final String perm = configMsg.getString("Messages.SeeReport.Permission");
        final File playersFile = new File(".." + File.separator + "Players.yml");
        final YamlConfiguration players = YamlConfiguration.loadConfiguration(playersFile);
        // The node comes from ConfigMsg.yml (default "MODERATOR"), so changing that key changes
        // which players are flagged, starting from their next join.
        if (player.hasPermission(perm))
        {
            players.set("hasModPerm." + player.getName(), true);
            try
            {
                players.save(playersFile);
            }
            catch (final IOException e2)
            {
                e2.printStackTrace();
            }
        }
        else {
            players.set("hasModPerm." + player.getName(), false);
            try
            {
                players.save(playersFile);
            }
            catch (final IOException e2)
            {
                e2.printStackTrace();
            }
        }
    }
}
