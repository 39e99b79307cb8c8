// Stand-in for Bukkit's org.bukkit.event.player.PlayerJoinEvent (Spigot 1.9.4 API): only the calls ReportChat makes.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {
    private final Player player;

    public PlayerJoinEvent(Player playerJoined) {
        this.player = playerJoined;
    }

    public Player getPlayer() {
        return player;
    }
}
