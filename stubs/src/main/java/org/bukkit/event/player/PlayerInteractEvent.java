// Stand-in for the Paper API: a player clicks with an item in hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Fired for a click, carrying the live stack of the hand that clicked.
 */
public class PlayerInteractEvent extends Event implements Cancellable {

    private final Player player;
    private final Action action;
    private final ItemStack item;
    private final EquipmentSlot hand;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, EquipmentSlot hand) {
        this.player = player;
        this.action = action;
        this.item   = item;
        this.hand   = hand;
    }

    public Player getPlayer()                    { return player; }
    public Action getAction()                    { return action; }
    public ItemStack getItem()                   { return item; }
    public EquipmentSlot getHand()               { return hand; }
    @Override
    public boolean isCancelled()                 { return cancelled; }
    @Override
    public void setCancelled(boolean cancel)     { this.cancelled = cancel; }
}
