/*
 * Cancels placing any item the plugin recognises as a voucher, so a voucher shaped as a head stays
 * in the hand instead of becoming a block.
 */
package com.ixvinia.mimivouchers.listeners;

import com.ixvinia.mimivouchers.MimiVouchers;
import com.ixvinia.mimivouchers.utils.ItemBuilder;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Keeps vouchers from being placed as blocks (a voucher may be a PLAYER_HEAD).
 */
public class BlockPlaceListener implements Listener {

    private final MimiVouchers plugin;

    public BlockPlaceListener(MimiVouchers plugin) {
        this.plugin = plugin;
    }

    /**
     * ignoreCancelled skips placements that another listener has already cancelled, because there
     * is nothing left to block.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (ItemBuilder.isVoucher(event.getItemInHand(), plugin)) {
            event.setCancelled(true);
        }
    }
}
