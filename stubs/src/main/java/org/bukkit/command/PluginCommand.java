// Stand-in for the Paper API: a command that a plugin's plugin.yml declares.
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.plugin.Plugin;

/**
 * A command owned by a plugin, handed to its executor and tab completer.
 */
public class PluginCommand extends Command {

    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, List<String> aliases, String usage, Plugin owner) {
        super(name, aliases, usage);
        this.owner = owner;
    }

    public Plugin getPlugin()                         { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Runs the executor; when it returns false the sender gets the usage from plugin.yml. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean success = executor != null && executor.onCommand(sender, this, label, args);
        if (!success && !getUsage().isEmpty()) {
            sender.sendMessage(Component.text(getUsage().replace("<command>", label)));
        }
        return success;
    }

    /** @return the completer's offers for the arguments typed so far (never null) */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> offers = completer != null ? completer.onTabComplete(sender, this, alias, args) : null;
        return offers != null ? offers : List.of();
    }
}
