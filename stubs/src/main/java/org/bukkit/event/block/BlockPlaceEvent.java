// Stand-in for the Paper API: a player places the item in hand as a block.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Fired before a block is placed; cancelled, nothing is placed and the item stays.
 */
public class BlockPlaceEvent extends Event implements Cancellable {

    private final Player player;
    private final ItemStack itemInHand;
    private boolean cancelled;

    public BlockPlaceEvent(Player player, ItemStack itemInHand) {
        this.player     = player;
        this.itemInHand = itemInHand;
    }

    public Player getPlayer()                    { return player; }
    public ItemStack getItemInHand()             { return itemInHand; }
    @Override
    public boolean isCancelled()                 { return cancelled; }
    @Override
    public void setCancelled(boolean cancel)     { this.cancelled = cancel; }
}
