// Stand-in for the Paper API: whoever sends a command, a player or the console.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/**
 * Sends commands and receives messages (through Adventure's {@link Audience#sendMessage}).
 */
public interface CommandSender extends Audience {

    String getName();

    boolean hasPermission(String permission);
}
