// Stand-in for CraftBukkit's server (v1_9_R2), as a console: it loads the plug-in that plugin.yml names,
// enables it, then plays the typed lines "join <name> [permission...]", "quit <name>" and "<name> <chat text or /command>" until "stop".
package org.bukkit.craftbukkit.v1_9_R2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server, PluginManager, Messenger {
    private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        CraftServer server = new CraftServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.type(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public CraftServer() throws Exception {
        Bukkit.setServer(this);
        new File("plugins").mkdir();
        Map<?, ?> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new PluginCommand((String) name));
        }
        ((JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance()).onEnable();
    }

    public void type(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (words[0].equals("join")) {
            CraftPlayer player = new CraftPlayer(words[1], Arrays.asList(words).subList(2, words.length));
            players.put(player.getName(), player);
            callEvent(new PlayerJoinEvent(player));
            return;
        }
        if (words[0].equals("quit")) {
            // Removes the player without firing any event, where Bukkit fires a PlayerQuitEvent.
            players.remove(words[1]);
            return;
        }
        CraftPlayer player = players.get(words[0]);
        String text = line.trim().substring(words[0].length()).trim();
        if (player == null) {
            System.out.println("No player " + words[0] + " is online: type join " + words[0] + " first.");
        } else if (text.startsWith("/")) {
            String[] args = text.substring(1).split(" +");
            PluginCommand command = commands.get(args[0]);
            if (command == null) {
                player.sendMessage("Unknown command. Type \"/help\" for help.");
            } else {
                // The executor's boolean result is ignored, where Bukkit sends the command's usage
                // message on false.
                command.execute(player, args[0], Arrays.copyOfRange(args, 1, args.length));
            }
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
            // Handlers run on this thread, whereas Bukkit fires player chat from an asynchronous
            // thread.
            callEvent(event);
            if (!event.isCancelled()) {
                for (CraftPlayer p : players.values()) {
                    p.sendMessage("<" + player.getDisplayName() + "> " + text);
                }
            }
        }
    }

    private void callEvent(Object event) throws Exception {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                // A handler exception aborts the line, where Bukkit logs it and calls the
                // remaining handlers.
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods the listener's own class declares are found; Bukkit also takes inherited
        // public ones.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.put(method, listener);
            }
        }
    }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Only prints, where Bukkit checks the channel name and records it for the plugin.
        System.out.println("[Server] Outgoing plugin channel " + channel + " registered");
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Messenger getMessenger() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Collection<CraftPlayer> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public OfflinePlayer getOfflinePlayer(final String name) {
        if (players.containsKey(name)) {
            return players.get(name);
        }
        return new OfflinePlayer() {
            @Override
            public boolean isOnline() {
                return false;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public Player getPlayer() {
                return null;
            }
        };
    }
}
