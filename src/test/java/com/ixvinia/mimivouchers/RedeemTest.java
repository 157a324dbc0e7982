/*
 * Checks redeeming as a player sees it: a right click uses one voucher from the hand and runs its
 * actions, sound, particles and messages, and a sneaking left click uses the whole stack. It also
 * covers refusals (permission, cooldown, free slots, mass-redeem limit), the two-click
 * confirmation and its timeout, cancelled block placing, PlaceholderAPI filling, and the voucher
 * calls that other plugins make.
 */
package com.ixvinia.mimivouchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvinia.mimivouchers.utils.ItemBuilder;

import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Redeeming vouchers in hand, placing them, and the calls other plugins make.
 */
class RedeemTest extends ServerHarness {

    @Test
    void rightClickRedeemsOneVoucher() {
        run("join Alex", "mv give Alex money 2");
        String out = run("click Alex right");
        // The money action runs as the console, with the player's name filled in.
        assertTrue(out.contains("CONSOLE issued server command: /eco give Alex 1000\n"), out);
        assertTrue(out.contains("[sound] ENTITY_EXPERIENCE_ORB_PICKUP for Alex\n"), out);
        assertTrue(out.contains("[particle] 20 x HAPPY_VILLAGER at world"), out);
        assertTrue(out.contains("[to Alex] You received $1,000!\n"), out);
        assertTrue(out.contains("[MimiVouchers] Alex redeemed 'money' at world (0, 64, 0)\n"), out);
        assertEquals(1, slot("Alex", 0).getAmount());
    }

    @Test
    void normalRewardRunsExactlyOneActionPickedByWeight() {
        run("join Alex", "mv give Alex mystery-box 10");
        String out = run(Collections.nCopies(10, "click Alex right").toArray(String[]::new));
        // Ten uses give ten /give lines, each from one of the three weighted actions; which one
        // runs varies, so the pattern accepts all three.
        assertEquals(10, out.lines().filter(l -> l.matches(
                "CONSOLE issued server command: /give Alex (diamond 3|emerald 8|iron_ingot 16)")).count(), out);
        assertNull(slot("Alex", 0));
    }

    @Test
    void redeemIsRefusedWithoutPermissionOnCooldownOrWithoutFreeSlots() {
        // Alex, as op, confirms and redeems one vip, which starts his cooldown; Bob is not op and
        // lacks the vip permission.
        run("join Alex", "join Bob", "join Carl", "op Alex", "mv give Bob vip", "mv give Alex vip 2",
                "click Alex right", "click Alex right");
        assertTrue(run("click Bob right").contains("[to Bob] [MimiVouchers] You don't have permission to use this voucher."));
        assertTrue(run("click Alex right").contains("[to Alex] [MimiVouchers] You can use VIP Rank Voucher again in "));

        run("mv give Carl mystery-box");
        // Carl now holds the mystery-box in slot 0 and 33 non-stacking vips in slots 1 to 33,
        // which leaves 2 of 36 slots free, fewer than the 3 required.
        run(Collections.nCopies(33, "mv give Carl vip").toArray(String[]::new));
        String out = run("click Carl right");
        assertTrue(out.contains("You need at least 3 free inventory slot(s)"), out);
        // Each refused redeem leaves its voucher in the hand.
        assertEquals(1, slot("Bob", 0).getAmount());
        assertEquals(1, slot("Alex", 0).getAmount());
        assertEquals(1, slot("Carl", 0).getAmount());
    }

    @Test
    void confirmationAsksThenRedeemsOrExpires() throws Exception {
        reloadWith("config.yml", "settings.confirmation-timeout", 1);
        run("join Alex", "join Bob", "op Alex", "mv give Alex vip");
        String out = run("click Alex right");
        assertTrue(out.contains("[to Alex] [MimiVouchers] Right-click again within 1s to redeem VIP Rank Voucher.\n"
                + "[to Alex] (Wait to cancel.)\n"), out);
        // Sleeping past the 1s timeout, followed by a run that only ticks, lets the expiry fire.
        Thread.sleep(2100);
        assertTrue(run().contains("[to Alex] [MimiVouchers] Confirmation expired."));

        // A fresh first click asks again, and the second click, within the timeout, redeems.
        run("click Alex right");
        out = run("click Alex right");
        assertTrue(out.contains("CONSOLE issued server command: /lp user Alex parent add vip\n"), out);
        // The kit action runs as the player, not the console.
        assertTrue(out.contains("Alex issued server command: /kit vip\n"), out);
        assertTrue(out.contains("[to Bob] Alex has become a VIP!\n"), out);
        // The console also gets the broadcast, as a line without a [to ...] tag.
        assertTrue(out.contains("\nAlex has become a VIP!\n"), out);
        assertNull(slot("Alex", 0));
    }

    @Test
    void confirmingChecksTheCooldownAgain() {
        // The right click leaves a confirmation pending, the sneaking left click redeems that vip
        // in the meantime and starts the cooldown, and Alex gets another vip; the next right click
        // confirms, but the cooldown is checked again.
        run("join Alex", "op Alex", "mv give Alex vip", "click Alex right", "click Alex left sneak", "mv give Alex vip");
        String out = run("click Alex right");
        assertTrue(out.contains("[to Alex] [MimiVouchers] You can use VIP Rank Voucher again in "), out);
        assertFalse(out.contains("/lp user"), out);
        assertEquals(1, slot("Alex", 0).getAmount());
    }

    @Test
    void sneakLeftClickRedeemsTheWholeStackUpToTheLimit() {
        run("join Alex", "mv give Alex money 3");
        assertFalse(run("click Alex left").contains("/eco"));
        String out = run("click Alex left sneak");
        assertTrue(out.contains("Redeeming 3x Money Voucher ($1,000)..."), out);
        // Each voucher runs its action once, so three vouchers give three /eco lines.
        assertEquals(3, out.lines().filter(l -> l.endsWith("/eco give Alex 1000")).count());
        assertTrue(out.contains("Redeemed 3x Money Voucher ($1,000)."), out);
        assertNull(slot("Alex", 0));

        reloadWith("config.yml", "mass-redeem.max-per-redeem", 2);
        run("mv give Alex money 3");
        // With the limit at 2, a stack of 3 is refused whole rather than partly redeemed, so all 3
        // stay.
        assertTrue(run("click Alex left sneak").contains("You can redeem at most 2 of Money Voucher ($1,000) at once."));
        assertEquals(3, slot("Alex", 0).getAmount());
    }

    @Test
    void aVoucherIsNeverPlacedAsABlock() {
        run("join Alex", "mv give Alex mystery-box");
        // The listener cancels placing the head, so it stays in the hand.
        assertTrue(run("place Alex").contains("[place] PLAYER_HEAD by Alex cancelled"));
        assertEquals(1, slot("Alex", 0).getAmount());

        Bukkit.getPlayer("Alex").getInventory().setItemInMainHand(new ItemStack(Material.STONE, 2));
        assertTrue(run("place Alex").contains("[place] STONE placed by Alex"));
        assertEquals(1, slot("Alex", 0).getAmount());
    }

    @Test
    void placeholdersAreFilledForThePlayerWhenEnabled() {
        run("join Alex");
        reloadWith("messages.yml", "general.unknown-command", "{prefix}&cNo such subcommand, %player_name%.");
        // %player_name% is filled in for the player who ran the command.
        assertTrue(run("cmd Alex mv nope").contains("[to Alex] [MimiVouchers] No such subcommand, Alex.\n"));

        reloadWith("config.yml", "settings.placeholderapi", false);
        // With settings.placeholderapi off, the placeholder stays as typed, while {prefix} is
        // still replaced.
        assertTrue(run("cmd Alex mv nope").contains("[to Alex] [MimiVouchers] No such subcommand, %player_name%.\n"));
    }

    @Test
    void otherPluginsCreateAndRecogniseVouchers() {
        MimiVouchers plugin = MimiVouchers.getInstance();
        ItemStack item = plugin.getVoucherManager().createVoucherItem("money", 100);
        // Asking for 100 gives 64, so the amount is capped.
        assertEquals(64, item.getAmount());
        assertEquals("money", ItemBuilder.getVoucherId(item, plugin));
        assertTrue(ItemBuilder.isVoucher(item, plugin));
        // Plain paper is not a voucher, even though the money voucher is paper too.
        assertFalse(ItemBuilder.isVoucher(new ItemStack(Material.PAPER), plugin));
        assertNull(plugin.getVoucherManager().createVoucherItem("nope"));
    }
}
