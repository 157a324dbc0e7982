// Stand-in for the Paper API: a command with its name, aliases and usage.
package org.bukkit.command;

import java.util.List;

/**
 * A named command.
 */
public abstract class Command {

    private final String name;
    private final List<String> aliases;
    private final String usage;

    protected Command(String name, List<String> aliases, String usage) {
        this.name    = name;
        this.aliases = aliases;
        this.usage   = usage;
    }

    public String getName()          { return name; }
    public List<String> getAliases() { return aliases; }
    public String getUsage()         { return usage; }

    /** Runs the command as typed under {@code label}. */
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
