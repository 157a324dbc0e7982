// Stand-in for the Paper API: a player's inventory, reduced to what the plugin calls.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * 36 storage slots; the main hand holds slot 0.
 */
public interface PlayerInventory {

    /**
     * Adds copies of the items, first onto similar stacks up to 64, then into empty slots.
     *
     * @return what did not fit, by the index of the argument it came from
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** @return the live stack in the main hand, or null */
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);

    /** @return the 36 storage slots, null where empty */
    ItemStack[] getStorageContents();
}
