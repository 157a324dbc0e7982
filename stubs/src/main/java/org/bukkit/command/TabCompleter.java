// Stand-in for the Paper API: completes a plugin's command.
package org.bukkit.command;

import java.util.List;

/**
 * Offers completions for the last argument of a command.
 */
public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
