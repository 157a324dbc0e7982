// Stand-in for the Paper API: static access to the one running server.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Static shortcuts to the running {@link Server}.
 */
public final class Bukkit {

    /**
     * Nothing stops setServer from replacing this field once it is set, unlike Bukkit, whose
     * setServer throws when a server is already there.
     */
    private static Server server;

    private Bukkit() {}

    /** Sets the running server; a stand-in server started later takes its place. */
    public static void setServer(Server server)                  { Bukkit.server = server; }

    public static Server getServer()                              { return server; }
    public static Player getPlayer(String name)                   { return server.getPlayer(name); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static BukkitScheduler getScheduler()                  { return server.getScheduler(); }
    public static PluginManager getPluginManager()                { return server.getPluginManager(); }
    public static ConsoleCommandSender getConsoleSender()         { return server.getConsoleSender(); }
    public static Logger getLogger()                              { return server.getLogger(); }
    public static int broadcast(Component message)                { return server.broadcast(message); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static PlayerProfile createProfile(UUID uuid, String name) {
        return server.createProfile(uuid, name);
    }
}
