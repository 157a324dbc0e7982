// Stand-in for the Paper API: the sounds that the bundled vouchers play.
package org.bukkit;

/**
 * Sounds a player can hear.
 */
public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP, UI_TOAST_CHALLENGE_COMPLETE
}
