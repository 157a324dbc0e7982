// Stand-in for the Paper API: the materials that the plugin and its vouchers name.
package org.bukkit;

/**
 * Item and block types.
 */
public enum Material {
    AIR, PAPER, PLAYER_HEAD, NAME_TAG, STONE;

    public boolean isAir() {
        return this == AIR;
    }
}
