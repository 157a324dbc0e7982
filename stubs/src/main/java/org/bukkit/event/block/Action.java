// Stand-in for the Paper API: what a player's click did.
package org.bukkit.event.block;

/**
 * The kind of click of a {@link org.bukkit.event.player.PlayerInteractEvent}.
 */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR
}
