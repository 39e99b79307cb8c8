// Stand-in for Bukkit's org.bukkit.Server (Spigot 1.9.4 API): only the calls ReportChat and JavaPlugin make.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public interface Server {
    PluginManager getPluginManager();

    Messenger getMessenger();

    PluginCommand getPluginCommand(String name);

    Collection<? extends Player> getOnlinePlayers();

    OfflinePlayer getOfflinePlayer(String name);
}
