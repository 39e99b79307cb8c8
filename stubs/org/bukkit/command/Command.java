// Stand-in for Bukkit's org.bukkit.command.Command (Spigot 1.9.4 API): only the calls ReportChat makes.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
