// Stand-in for Bukkit's org.bukkit.OfflinePlayer (Spigot 1.9.4 API): only the calls ReportChat makes.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    boolean isOnline();

    String getName();

    Player getPlayer();
}
