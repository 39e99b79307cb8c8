// Stand-in for Bukkit's org.bukkit.plugin.messaging.Messenger (Spigot 1.9.4 API): only the calls ReportChat makes.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface Messenger {
    void registerOutgoingPluginChannel(Plugin plugin, String channel);
}
