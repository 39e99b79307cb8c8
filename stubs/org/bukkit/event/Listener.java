// Stand-in for Bukkit's org.bukkit.event.Listener (Spigot 1.9.4 API).
package org.bukkit.event;

public interface Listener {
}
