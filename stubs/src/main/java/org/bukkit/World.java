// Stand-in for the Paper API: a world, reduced to what the plugin calls.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

/**
 * A world that particles are spawned in and items dropped into.
 */
public interface World {

    String getName();

    void spawnParticle(Particle particle, Location location, int count,
                       double offsetX, double offsetY, double offsetZ, double extra);

    void dropItemNaturally(Location location, ItemStack item);
}
