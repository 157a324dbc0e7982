// Stand-in for the Paper API: the server, as the plugin sees it.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The running server: its players, commands, scheduler and plugin manager.
 */
public interface Server {

    /** @return the online player with this name, ignoring case, or null */
    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    ConsoleCommandSender getConsoleSender();

    Logger getLogger();

    /** @return the command declared under this name or alias, or null */
    PluginCommand getPluginCommand(String name);

    /** Runs a command line (without its slash) as the sender; false when no plugin declares it. */
    boolean dispatchCommand(CommandSender sender, String commandLine);

    /** Sends the message to every player and the console; returns how many players got it. */
    int broadcast(Component message);

    PlayerProfile createProfile(UUID uuid, String name);
}
