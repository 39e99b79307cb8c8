// Stand-in for Bukkit's org.bukkit.plugin.PluginManager (Spigot 1.9.4 API): only the calls ReportChat makes.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
