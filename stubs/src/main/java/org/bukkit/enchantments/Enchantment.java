// Stand-in for the Paper API: the enchantment that the plugin uses for a glow.
package org.bukkit.enchantments;

/**
 * An enchantment.
 */
public abstract class Enchantment {

    public static final Enchantment UNBREAKING = new Enchantment() { };
}
