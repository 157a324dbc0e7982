// Stand-in for the Paper API: the hand an interaction came from.
package org.bukkit.inventory;

/**
 * A player's hands.
 */
public enum EquipmentSlot {
    HAND, OFF_HAND
}
