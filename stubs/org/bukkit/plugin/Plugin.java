// Stand-in for Bukkit's org.bukkit.plugin.Plugin (Spigot 1.9.4 API).
package org.bukkit.plugin;

public interface Plugin {
}
