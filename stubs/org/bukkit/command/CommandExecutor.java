// Stand-in for Bukkit's org.bukkit.command.CommandExecutor (Spigot 1.9.4 API).
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
