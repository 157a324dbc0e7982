/*
 * Drives the /mv command through console lines and checks its replies, the vouchers it puts into
 * inventories and its tab completion. Each test starts on a fresh folder, where enabling writes
 * the default voucher files holding money, vip and mystery-box. run returns only what was printed
 * since its previous call, so each check sees just the output of its own lines.
 */
package com.ixvinia.mimivouchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.destroystokyo.paper.profile.ProfileProperty;
import com.ixvinia.mimivouchers.utils.ItemBuilder;

import java.util.Collections;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.junit.jupiter.api.Test;

/**
 * The /mv subcommands and their completion.
 */
class CommandTest extends ServerHarness {

    @Test
    void helpShowsEverySubcommandAndTheVersion() {
        run();
        String help = run("mv");
        // Bare /mv must print the help text, which matches /mv help once each "/mv" that ends a
        // line reads "/mv help" instead.
        assertEquals(help.replace("/mv\n", "/mv help\n"), run("mv help"));
        assertTrue(help.contains("MimiVouchers v1.0.0"), help);
        for (String sub : new String[] {"help", "give <player> <id> [amount]", "list", "info <id>", "reload"}) {
            assertTrue(help.contains("/mv " + sub + " - "), sub);
        }
        // With (?s) the class [^&]* spans line breaks, so the match fails if a single & is left
        // anywhere, which happens when any colour code was not turned into formatting.
        assertTrue(help.matches("(?s)[^&]*"), help);
    }

    @Test
    void giveBuildsTheVoucherItem() {
        String out = run("join Alex", "mv give Alex mystery-box 2");
        assertTrue(out.contains("[MimiVouchers] Gave 2x Mystery Box to Alex."), out);

        ItemStack item = slot("Alex", 0);
        assertEquals(Material.PLAYER_HEAD, item.getType());
        assertEquals(2, item.getAmount());
        ItemMeta meta = item.getItemMeta();
        assertEquals("Mystery Box", PlainTextComponentSerializer.plainText().serialize(meta.displayName()));
        assertEquals(NamedTextColor.LIGHT_PURPLE, meta.displayName().color());
        // The decoration must be FALSE, not NOT_SET, because the name has to switch italics off
        // explicitly.
        assertEquals(TextDecoration.State.FALSE, meta.displayName().decoration(TextDecoration.ITALIC));
        assertEquals(1, meta.lore().size());
        assertEquals(1, meta.getEnchants().get(Enchantment.UNBREAKING));
        assertTrue(meta.getItemFlags().contains(ItemFlag.HIDE_ENCHANTS));
        assertEquals(1001, meta.getCustomModelData());
        ProfileProperty texture = ((SkullMeta) meta).getPlayerProfile().getProperties().iterator().next();
        assertEquals("textures", texture.getName());
        assertTrue(texture.getValue().startsWith("eyJ0ZXh0dXJlcyI6"));
        assertEquals("mystery-box", ItemBuilder.getVoucherId(item, MimiVouchers.getInstance()));

        // A further mystery-box merges into slot 0 (2 + 1 = 3), while the two separate vip gives
        // fill slots 1 and 2 with one each instead of merging.
        run("mv give Alex mystery-box", "mv give Alex vip", "mv give Alex vip");
        assertEquals(3, slot("Alex", 0).getAmount());
        assertEquals(1, slot("Alex", 1).getAmount());
        assertEquals(1, slot("Alex", 2).getAmount());
    }

    @Test
    void giveDropsWhatDoesNotFit() {
        run("join Alex");
        // 36 gives of 64 fill all 36 storage slots, so nothing from the next give fits.
        run(Collections.nCopies(36, "mv give Alex money 64").toArray(String[]::new));
        String out = run("mv give Alex money 5");
        // The 5 vouchers that do not fit are dropped in the world as one stack, and the give is
        // still reported as done.
        assertTrue(out.contains("[drop] 5 x PAPER at world"), out);
        assertTrue(out.contains("Gave 5x"), out);
    }

    @Test
    void giveRefusesBadInput() {
        run("join Alex");
        // cmd runs the line as the player Alex, who is not op, so the permission check refuses it;
        // the other lines run from the console.
        assertTrue(run("cmd Alex mv give Alex money").contains("[to Alex] [MimiVouchers] You don't have permission"));
        assertTrue(run("mv give Alex").contains("Usage: /mv give <player> <id> [amount]"));
        assertTrue(run("mv give Bob money").contains("Player Bob is not online."));
        assertTrue(run("mv give Alex nope").contains("No voucher with the id nope."));
        // 65 is one past the allowed 1-64 and has its own usage line, while a word that is not a
        // number gets the general usage.
        assertTrue(run("mv give Alex money 65").contains("Usage: /mv give <player> <id> [1-64]"));
        assertTrue(run("mv give Alex money many").contains("Usage: /mv give <player> <id> [amount]"));
        assertNull(slot("Alex", 0));
    }

    @Test
    void listShowsEveryVoucher() {
        String out = run("mv list");
        assertTrue(out.contains("[MimiVouchers] Registered vouchers:\n"), out);
        for (String entry : new String[] {"money (Money Voucher ($1,000))", "vip (VIP Rank Voucher)",
                "mystery-box (Mystery Box)"}) {
            assertTrue(out.contains("- " + entry + "\n"), entry);
        }
        // Exactly three list lines appear, because only the bundled vouchers exist.
        assertEquals(3, out.lines().filter(l -> l.startsWith("- ")).count());
        run("join Alex");
        assertTrue(run("cmd Alex mv list").contains("You don't have permission to do that."));
    }

    @Test
    void infoShowsTheVoucher() {
        String out = run("mv info vip");
        for (String line : new String[] {"[MimiVouchers] Voucher vip", "Name: VIP Rank Voucher",
                "Cooldown: 1d 0h 0m 0s (86400s)", "Permission: mimivouchers.use.vip",
                "Confirmation: true", "Actions: 2", "Glow: false"}) {
            assertTrue(out.contains(line + "\n"), line);
        }
        assertTrue(run("mv info mystery-box").contains("Permission: none\n"));
        assertTrue(run("mv info").contains("Usage: /mv info <id>"));
        assertTrue(run("mv info nope").contains("No voucher with the id nope."));
    }

    @Test
    void unknownSubcommandIsReported() {
        assertTrue(run("mv nope").contains("[MimiVouchers] Unknown subcommand. Type /mv help for help."));
    }

    @Test
    void tabCompletesSubcommandsPlayersVouchersAndAmounts() {
        run("join Alex", "join Bob");
        assertEquals("[tab] give, help, info, list, reload\n", run("tab mv "));
        assertEquals("[tab] info\n", run("tab mv I"));
        assertEquals("[tab] Alex, Bob\n", run("tab mv give "));
        assertEquals("[tab] money, mystery-box\n", run("tab mv give Alex m"));
        // Amounts are sorted as strings, which puts 8 after 64.
        assertEquals("[tab] 1, 16, 32, 64, 8\n", run("tab mv give Alex money "));
        assertEquals("[tab] vip\n", run("tab mv info v"));
        // list takes no arguments, so nothing is offered.
        assertEquals("[tab] \n", run("tab mv list "));
    }
}
