// Stand-in for the Bukkit API (see README): only what Main.java and the stand-in server use.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
