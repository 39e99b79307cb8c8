// Stand-in for the Minecraft server's Packet (v1_9_R2).
package net.minecraft.server.v1_9_R2;

public interface Packet {
}
