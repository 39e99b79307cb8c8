// Stand-in for the Minecraft server's EntityPlayer (v1_9_R2): only its connection.
package net.minecraft.server.v1_9_R2;

import org.bukkit.entity.Player;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(Player player) {
        playerConnection = new PlayerConnection(player);
    }
}
