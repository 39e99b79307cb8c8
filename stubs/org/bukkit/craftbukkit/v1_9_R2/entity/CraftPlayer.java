// Stand-in for CraftBukkit's CraftPlayer (v1_9_R2): a player typed in at the console;
// what it receives is printed after its name.
package org.bukkit.craftbukkit.v1_9_R2.entity;

import java.util.Collection;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_9_R2.EntityPlayer;

import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
    private final String name;
    private final Collection<String> permissions;
    private final EntityPlayer handle = new EntityPlayer(this);

    public CraftPlayer(String name, Collection<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only permissions typed at join count; Bukkit also applies permission defaults and
        // operator status.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(name + " < " + message);
    }

    @Override
    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                // Fails unless hover and click events are both set; Spigot needs neither.
                CraftPlayer.this.sendMessage(component.toPlainText()
                        + "  [hover: " + BaseComponent.toPlainText(component.getHoverEvent().getValue())
                        + "] [click: " + component.getClickEvent().getValue() + "]");
            }
        };
    }
}
