// Stand-in for Bukkit's org.bukkit.command.CommandSender (Spigot 1.9.4 API): only the calls ReportChat makes.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
