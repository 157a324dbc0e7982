/*
 * Handles main-hand clicks with items that carry a voucher ID and turns them into redemptions. A
 * right-click goes through handleRightClick, which may store a pending confirmation for the player
 * and redeem on a second click before it expires. A sneaking left-click redeems the whole held
 * stack at once. Both paths first run performPreChecks (permission, cooldown, free slots), then
 * consume the items, queue the reward commands, set the cooldown, play effects, send messages and
 * log. The pendingConfirmations map is shared by the click handler, the scheduled expiry tasks and
 * the public getter.
 */
package com.ixvinia.mimivouchers.listeners;

import com.ixvinia.mimivouchers.MimiVouchers;
import com.ixvinia.mimivouchers.managers.ConfigManager;
import com.ixvinia.mimivouchers.managers.CooldownManager;
import com.ixvinia.mimivouchers.managers.MessageManager;
import com.ixvinia.mimivouchers.managers.VoucherManager;
import com.ixvinia.mimivouchers.models.Voucher;
import com.ixvinia.mimivouchers.models.VoucherAction;
import com.ixvinia.mimivouchers.models.VoucherEffect;
import com.ixvinia.mimivouchers.utils.ColorUtils;
import com.ixvinia.mimivouchers.utils.ItemBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Voucher Interaction Listener
 *
 * Flow:
 *   1. Right-click → if requireConfirmation: show message, await re-click
 *   2. Second right-click within timeout → redeem
 *   3. Left-click + sneak (if massRedeem.enabled) → redeem full stack
 */
public class VoucherListener implements Listener {

    private final MimiVouchers plugin;
    private final VoucherManager voucherManager;
    private final CooldownManager cooldownManager;
    private final MessageManager messageManager;
    private final ConfigManager configManager;

    /**
     * Confirmation state: playerUUID → ConfirmationData
     */
    private final Map<UUID, ConfirmationData> pendingConfirmations = new HashMap<>();

    /**
     * The managers are read once from the plugin here and kept in final fields, so the plugin must
     * have created them before this listener is constructed.
     */
    public VoucherListener(MimiVouchers plugin) {
        this.plugin = plugin;
        this.voucherManager = plugin.getVoucherManager();
        this.cooldownManager = plugin.getCooldownManager();
        this.messageManager = plugin.getMessageManager();
        this.configManager = plugin.getConfigManager();
    }

    // ------------------------------------------------------------------
    // Main interact handler
    // ------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = false)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only main hand, skip offhand
        if (event.getHand() != EquipmentSlot.HAND) {
            // PlayerInteractEvent fires once for each hand, so ignoring the off-hand call keeps a
            // single click from being handled twice.
            return;
        }

        ItemStack item = event.getItem();
        // Clicking with an empty hand gives a null item, and air is also possible, so both are
        // dropped before the voucher tag is read.
        if (item == null || item.getType().isAir()) {
            return;
        }

        // Identify voucher from the item's data
        String voucherId = ItemBuilder.getVoucherId(item, plugin);
        if (voucherId == null) {
            return; // not a voucher
        }

        Action action = event.getAction();

        // Block clicks already cancelled elsewhere are respected; everything else is cancelled here
        if (event.isCancelled() && (action == Action.RIGHT_CLICK_BLOCK || action == Action.LEFT_CLICK_BLOCK)) {
            return;
        }
        // ignoreCancelled is false because air clicks usually arrive already cancelled and must
        // still redeem. Only block clicks honour an earlier cancellation. From here on the item's
        // normal use is blocked, even when the definition lookup below fails.
        event.setCancelled(true);

        // Lookup definition
        Voucher voucher = voucherManager.getVoucher(voucherId);
        // An ID with no loaded definition leaves the click cancelled and does nothing else. The
        // warning is shown only in debug mode.
        if (voucher == null) {
            if (configManager.isDebugMode()) {
                plugin.getLogger().warning("[VoucherListener] Item has unknown voucher ID: " + voucherId);
            }
            return;
        }

        Player player = event.getPlayer();
        // Physical actions count as neither kind of click, so they end with the event cancelled
        // and nothing else.
        boolean isLeftClick = (action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK);
        boolean isRightClick = (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK);

        // Mass redeem: shift + left-click
        if (player.isSneaking() && isLeftClick && configManager.isMassRedeemEnabled()) {
            handleMassRedeem(player, item, voucher);
            return;
        }

        // Normal single redeem — requires right-click (with optional confirmation)
        if (isRightClick) {
            handleRightClick(player, item, voucher);
        }
        // Other left-clicks are ignored
    }

    // ------------------------------------------------------------------
    // Right-click (with optional confirmation)
    // ------------------------------------------------------------------

    private void handleRightClick(Player player, ItemStack item, Voucher voucher) {
        // Works as a two-step state machine keyed by player. Example with a 10 s timeout: the
        // first click at t=0 stores expiresAt=10000. A matching click at t=4000 redeems. A click
        // at t=12000 instead removes the entry and reports expiry, so only the next click starts a
        // new request.
        UUID uuid = player.getUniqueId();
        ConfirmationData pending = pendingConfirmations.get(uuid);

        // ---- Second-click scenario ----
        if (pending != null && pending.voucherId.equals(voucher.getId())) {
            // The comparison is strict, so a click landing exactly on expiresAt counts as expired.
            if (System.currentTimeMillis() < pending.expiresAt) {
                // Valid confirmation → redeem
                pendingConfirmations.remove(uuid);
                // The entry is removed before redeeming, so a further click starts a new request
                // instead of confirming again. The pre-checks run again, as permission, cooldown or
                // free space may have changed since the request.
                if (performPreChecks(player, voucher)) {
                    performRedeem(player, item, voucher, 1);
                }
                return;
            }
            // Expired
            pendingConfirmations.remove(uuid);
            // An expired confirmation does not start a new request on the same click.
            messageManager.send(player, "confirmation.expired");
            return;
        }

        // Clear stale pending for a different voucher
        if (pending != null) {
            // A pending request for another voucher is dropped without a message, and this click
            // is treated as a first click for the current voucher.
            pendingConfirmations.remove(uuid);
        }

        // Run pre-checks
        if (!performPreChecks(player, voucher)) {
            return;
        }

        // ---- Needs confirmation ----
        if (voucher.isRequireConfirmation()) {
            int timeout = configManager.getConfirmationTimeout();
            // The 1000L literal makes the multiplication long, so a large timeout cannot overflow
            // int.
            long expiresAt = System.currentTimeMillis() + timeout * 1000L;
            pendingConfirmations.put(uuid, new ConfirmationData(voucher.getId(), expiresAt, 1));

            messageManager.send(player, "confirmation.request",
                    "time", String.valueOf(timeout),
                    "voucher", ColorUtils.strip(voucher.getDisplayName()));

            // Send the hint on an extra line if configured
            String hint = messageManager.getRaw("confirmation.hint");
            if (!hint.isBlank()) {
                player.sendMessage(ColorUtils.colorize(hint));
            }

            // Schedule expiry message
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                ConfirmationData current = pendingConfirmations.get(uuid);
                if (current != null && current.voucherId.equals(voucher.getId())
                        && System.currentTimeMillis() >= current.expiresAt) {
                    pendingConfirmations.remove(uuid);
                    // The entry is removed even when the player has gone offline; only the message
                    // needs them online.
                    if (player.isOnline()) {
                        messageManager.send(player, "confirmation.expired");
                    }
                }
            }, (timeout + 1) * 20L);

            return;
        }

        // ---- No confirmation → redeem immediately ----
        performRedeem(player, item, voucher, 1);
    }

    // ------------------------------------------------------------------
    // Mass Redeem (sneak+left-click)
    // ------------------------------------------------------------------

    private void handleMassRedeem(Player player, ItemStack item, Voucher voucher) {
        // Either the whole stack is redeemed or none of it. With a max of 16, a stack of 32 is
        // refused outright rather than partly redeemed.
        int stackSize = item.getAmount();
        int maxAllowed = configManager.getMassRedeemMax();

        // Stack size over global max → block
        if (stackSize > maxAllowed) {
            messageManager.send(player, "mass-redeem.limit-exceeded",
                    "max", String.valueOf(maxAllowed),
                    "voucher", ColorUtils.strip(voucher.getDisplayName()));
            return;
        }

        // Run pre-checks once for the whole stack
        if (!performPreChecks(player, voucher)) {
            return;
        }

        messageManager.send(player, "mass-redeem.start",
                "amount", String.valueOf(stackSize),
                "voucher", ColorUtils.strip(voucher.getDisplayName()));

        // Remove entire stack
        player.getInventory().setItemInMainHand(null);

        // Execute actions × stackSize
        for (int i = 0; i < stackSize; i++) {
            executeActions(player, voucher);
        }

        // Single cooldown
        if (voucher.getCooldownSeconds() > 0) {
            cooldownManager.setCooldown(player.getUniqueId(), voucher.getId(), voucher.getCooldownSeconds());
        }

        playEffects(player, voucher.getEffect());
        sendRedemptionMessages(player, voucher);

        messageManager.send(player, "mass-redeem.complete",
                "amount", String.valueOf(stackSize),
                "voucher", ColorUtils.strip(voucher.getDisplayName()));

        logRedemption(player, voucher, stackSize);
    }

    // ------------------------------------------------------------------
    // Core redeem logic (single)
    // ------------------------------------------------------------------

    private void performRedeem(Player player, ItemStack item, Voucher voucher, int amount) {
        // Consume items
        if (item.getAmount() <= amount) {
            player.getInventory().setItemInMainHand(null);
        } else {
            item.setAmount(item.getAmount() - amount);
        }

        executeActions(player, voucher);

        if (voucher.getCooldownSeconds() > 0) {
            cooldownManager.setCooldown(player.getUniqueId(), voucher.getId(), voucher.getCooldownSeconds());
        }

        playEffects(player, voucher.getEffect());
        sendRedemptionMessages(player, voucher);
        logRedemption(player, voucher, 1);
    }

    // ------------------------------------------------------------------
    // Pre-checks
    // ------------------------------------------------------------------

    private boolean performPreChecks(Player player, Voucher voucher) {
        // A permission is required only when enabled and given a non-blank node; a blank node
        // skips the check.
        if (voucher.isPermissionEnabled()
                && !voucher.getPermissionNode().isBlank()
                && !player.hasPermission(voucher.getPermissionNode())) {
            messageManager.send(player, "general.no-permission");
            return false;
        }

        // Cooldown lookups happen only for vouchers with a positive cooldown.
        if (voucher.getCooldownSeconds() > 0
                && cooldownManager.isOnCooldown(player.getUniqueId(), voucher.getId())) {
            long remaining = cooldownManager.getRemainingSeconds(player.getUniqueId(), voucher.getId());
            messageManager.send(player, "general.on-cooldown",
                    "time", cooldownManager.formatDuration(remaining),
                    "voucher", ColorUtils.strip(voucher.getDisplayName()));
            return false;
        }

        // When enabled, the voucher's own slot count replaces the global minimum. Example: voucher
        // setting off, global check on with a minimum of 2, and 1 free slot gives a refusal
        // reporting 2 slots.
        boolean needsSpaceCheck = voucher.isRequiresInventorySpaceEnabled()
                || configManager.shouldCheckInventorySpace();
        if (needsSpaceCheck) {
            int freeSlots = countFreeInventorySlots(player);
            int required = voucher.isRequiresInventorySpaceEnabled()
                    ? voucher.getRequiresInventorySpaceSlots()
                    : configManager.getMinFreeSlots();
            if (freeSlots < required) {
                messageManager.send(player, "general.inventory-full",
                        "slots", String.valueOf(required));
                return false;
            }
        }

        return true;
    }

    // ------------------------------------------------------------------
    // Action execution
    // ------------------------------------------------------------------

    private void executeActions(Player player, Voucher voucher) {
        // "normal" reward type: run at most one action, picked by weighted chance
        if ("normal".equalsIgnoreCase(voucher.getRewardType())) {
            double totalWeight = 0;
            for (VoucherAction action : voucher.getActions()) {
                totalWeight += action.getChance();
            }
            // Roll over at least 100; if chances sum below 100, the remainder selects no action
            double limit = Math.max(100.0, totalWeight);

            double roll = ThreadLocalRandom.current().nextDouble() * limit;
            double cumulative = 0;
            VoucherAction selectedAction = null;

            for (VoucherAction action : voucher.getActions()) {
                cumulative += action.getChance();
                if (roll < cumulative) {
                    selectedAction = action;
                    break;
                }
            }

            if (selectedAction != null) {
                runAction(player, selectedAction);
            }
            return;
        }

        // Other reward types let each action decide for itself, so any number of them, including
        // none, may run.
        for (VoucherAction action : voucher.getActions()) {
            if (action.shouldExecute()) {
                runAction(player, action);
            }
        }
    }

    private void runAction(Player player, VoucherAction action) {
        // Both player placeholders become the player's name before the general placeholder pass
        // runs.
        String cmd = action.getCommand()
                .replace("%player_name%", player.getName())
                .replace("%player%", player.getName());

        // Resolve placeholders
        cmd = ColorUtils.parsePlaceholders(player, cmd);
        final String finalCmd = cmd;

        // Commands are queued with runTask and run on a later server tick, not inside the event.
        // Types other than CONSOLE and PLAYER do nothing.
        switch (action.getType()) {
            case CONSOLE:
                Bukkit.getScheduler().runTask(plugin,
                        () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd));
                break;
            case PLAYER:
                Bukkit.getScheduler().runTask(plugin, () -> player.performCommand(finalCmd));
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------
    // Effects
    // ------------------------------------------------------------------

    private void playEffects(Player player, VoucherEffect effect) {
        // A voucher without an effect skips sounds and particles.
        if (effect == null) return;
        Location loc = player.getLocation();

        for (String soundName : effect.getSounds()) {
            try {
                // Names are upper-cased, so any case works. An unknown name is logged and skipped
                // while the rest still play. Sounds go only to the redeeming player, at volume and
                // pitch 1.
                Sound sound = Sound.valueOf(soundName.toUpperCase());
                player.playSound(loc, sound, 1.0f, 1.0f);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("[VoucherListener] Unknown sound: '" + soundName + "'");
            }
        }

        // Particles spawn one block above the player's feet with a 0.5 spread and 0.05 speed, in
        // the world, not just for the player. Any other error from spawning is logged with its
        // message, and the loop moves on to the next name.
        Location spawnLoc = loc.clone().add(0, 1, 0);
        for (String particleName : effect.getParticles()) {
            try {
                Particle particle = Particle.valueOf(particleName.toUpperCase());
                spawnLoc.getWorld().spawnParticle(
                        particle, spawnLoc,
                        effect.getParticleCount(),
                        0.5, 0.5, 0.5, 0.05
                );
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("[VoucherListener] Unknown particle: '" + particleName + "'");
            } catch (Exception e) {
                plugin.getLogger().warning("[VoucherListener] Error spawning particle '" + particleName + "': " + e.getMessage());
            }
        }
    }

    // ------------------------------------------------------------------
    // Messages
    // ------------------------------------------------------------------

    private void sendRedemptionMessages(Player player, Voucher voucher) {
        // A blank private message sends nothing. Otherwise it goes through the same name
        // replacement as commands before ColorUtils.process.
        if (!voucher.getPrivateMessage().isBlank()) {
            String msg = voucher.getPrivateMessage()
                    .replace("%player_name%", player.getName())
                    .replace("%player%", player.getName());
            player.sendMessage(ColorUtils.process(player, msg));
        }

        // Each non-blank line is broadcast separately to the whole server.
        if (voucher.isGlobalMessageEnabled() && !voucher.getGlobalMessage().isEmpty()) {
            for (String msgLine : voucher.getGlobalMessage()) {
                if (msgLine.isBlank()) {
                    continue;
                }
                String msg = msgLine
                        .replace("%player_name%", player.getName())
                        .replace("%player%", player.getName());
                Bukkit.broadcast(ColorUtils.process(player, msg));
            }
        }
    }

    // ------------------------------------------------------------------
    // Logging
    // ------------------------------------------------------------------

    private void logRedemption(Player player, Voucher voucher, int amount) {
        // When logging is off, it returns before reading the player's location.
        if (!configManager.isLogRedemptions()) {
            return;
        }

        Location loc = player.getLocation();
        // A location without a world is logged as "unknown" rather than failing.
        String worldName = (loc.getWorld() != null) ? loc.getWorld().getName() : "unknown";

        // The format uses brace placeholders, unlike the percent placeholders in commands, and
        // coordinates are whole block values.
        String log = configManager.getLogFormat()
                .replace("{player}", player.getName())
                .replace("{voucher}", voucher.getId())
                .replace("{amount}", String.valueOf(amount))
                .replace("{world}", worldName)
                .replace("{x}", String.valueOf(loc.getBlockX()))
                .replace("{y}", String.valueOf(loc.getBlockY()))
                .replace("{z}", String.valueOf(loc.getBlockZ()));

        plugin.getLogger().info(log);
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private int countFreeInventorySlots(Player player) {
        // Only storage contents are counted, so armor and off-hand slots never count as free. The
        // held voucher still fills its slot when the check runs.
        int free = 0;
        for (ItemStack slot : player.getInventory().getStorageContents()) {
            if (slot == null || slot.getType().isAir()) {
                free++;
            }
        }
        return free;
    }

    // ------------------------------------------------------------------
    // Public accessors
    // ------------------------------------------------------------------

    public Map<UUID, ConfirmationData> getPendingConfirmations() {
        // Returns the live map, not a copy, so changes made by callers affect pending
        // confirmations here.
        return pendingConfirmations;
    }

    // ------------------------------------------------------------------
    // Confirmation data class
    // ------------------------------------------------------------------

    public static final class ConfirmationData {
        /**
         * The voucher ID is what a second click must match. The amount is always stored as 1 by
         * handleRightClick.
         */
        public final String voucherId;
        public final long expiresAt;
        public final int amount;

        public ConfirmationData(String voucherId, long expiresAt, int amount) {
            this.voucherId = voucherId;
            this.expiresAt = expiresAt;
            this.amount = amount;
        }

        /**
         * Uses the same strict less-than test against expiresAt as the second-click check in
         * handleRightClick.
         */
        public boolean isValid() {
            return System.currentTimeMillis() < expiresAt;
        }
    }
}
