// Stand-in for Bukkit's org.bukkit.ChatColor (Spigot 1.9.4 API): the colours ReportChat uses.
package org.bukkit;

public enum ChatColor {
    GRAY('7'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
