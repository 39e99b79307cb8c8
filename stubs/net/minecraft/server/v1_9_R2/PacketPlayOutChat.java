// Stand-in for the Minecraft server's PacketPlayOutChat (v1_9_R2): a chat message sent to a player.
package net.minecraft.server.v1_9_R2;

public class PacketPlayOutChat implements Packet {
    final IChatBaseComponent a;

    public PacketPlayOutChat(IChatBaseComponent component) {
        this.a = component;
    }
}
