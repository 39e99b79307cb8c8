// Stand-in for the Minecraft server's PlayerConnection (v1_9_R2): a chat packet shows as a message to its player.
package net.minecraft.server.v1_9_R2;

import org.bukkit.entity.Player;

public class PlayerConnection {
    private final Player player;

    public PlayerConnection(Player player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        // Non-chat packets throw here. The real connection sends any packet.
        player.sendMessage(((PacketPlayOutChat) packet).a.getText());
    }
}
