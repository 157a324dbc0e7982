// Stand-in for the Paper API: the server console as a command sender.
package org.bukkit.command;

/**
 * The server console; it holds every permission.
 */
public interface ConsoleCommandSender extends CommandSender {
}
