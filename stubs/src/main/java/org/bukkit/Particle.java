// Stand-in for the Paper API: the particles that the bundled vouchers spawn.
package org.bukkit;

/**
 * Particle types.
 */
public enum Particle {
    HAPPY_VILLAGER, TOTEM_OF_UNDYING, FIREWORK
}
