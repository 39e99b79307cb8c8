// Stand-in for the Minecraft server's IChatBaseComponent (v1_9_R2): the text of a chat message.
package net.minecraft.server.v1_9_R2;

public interface IChatBaseComponent {
    String getText();
}
