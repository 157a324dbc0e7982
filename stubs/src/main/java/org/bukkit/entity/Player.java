// Stand-in for the Paper API: an online player, reduced to what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player on the server.
 */
public interface Player extends CommandSender {

    UUID getUniqueId();

    PlayerInventory getInventory();

    World getWorld();

    /** @return a copy of where the player stands */
    Location getLocation();

    boolean isSneaking();

    boolean isOnline();

    /** Runs a command line (without its slash) as this player. */
    boolean performCommand(String command);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
