// Stand-in for Bukkit's org.bukkit.event.player.AsyncPlayerChatEvent (Spigot 1.9.4 API): only the calls ReportChat and the console make.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * This event has no format, recipients or setMessage, unlike Bukkit's.
 */
public class AsyncPlayerChatEvent {
    private final Player player;
    private final String message;
    private boolean cancel;

    public AsyncPlayerChatEvent(Player who, String message) {
        this.player = who;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
