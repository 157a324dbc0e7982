/*
 * Checks the plugin over its lifetime: the files a first enable writes, how missing keys in
 * config.yml and messages.yml are filled in on enable and on reload while set values stay, what a
 * reload reads again, and how cooldowns are saved on stop and loaded on the next start. restart
 * stops the server and starts another on the same temporary folder, so the files carry state
 * between runs.
 */
package com.ixvinia.mimivouchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/**
 * Enabling, config migration, reload and cooldowns across restarts.
 */
class LifecycleTest extends ServerHarness {

    @Test
    void enableOnEmptyFolderWritesDefaultsAndDisableSavesCooldowns() {
        String out = run();
        for (String file : new String[] {"config.yml", "messages.yml", "vouchers/economy.yml",
                "vouchers/ranks.yml", "vouchers/things.yml"}) {
            assertTrue(Files.isRegularFile(data(file)), file);
        }
        assertTrue(out.contains("Loaded 3 voucher files."), out);
        assertTrue(out.contains("Registered 3 vouchers."), out);
        assertTrue(out.contains("MimiVouchers v1.0.0"), out);
        // The full command name and the mv alias reach the same command.
        assertTrue(run("mimivoucher list").contains("- money (Money Voucher ($1,000))"));
        assertTrue(run("mv list").contains("- vip (VIP Rank Voucher)"));

        // Cooldowns are written only when the server stops.
        assertFalse(Files.exists(data("cooldowns.yml")));
        run("stop");
        assertTrue(Files.exists(data("cooldowns.yml")));
    }

    @Test
    void missingKeysAreAddedOnEnableAndReloadWhileSetValuesStay() throws Exception {
        // Each file keeps one set value and lacks every other key, which enabling must add from
        // the defaults.
        write("config.yml", "settings:\n  min-free-slots: 5\n");
        write("messages.yml", "prefix: '<X> '\n");
        restart();
        assertMigrated();

        // The files are cut down again so that the reload also has keys to add.
        write("config.yml", "settings:\n  min-free-slots: 5\n");
        write("messages.yml", "prefix: '<X> '\n");
        // The reply already carries the new prefix, so messages are read again before it is sent.
        assertTrue(run("mv reload").contains("<X> Configuration, messages and vouchers reloaded."));
        assertMigrated();
    }

    private void assertMigrated() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml").toFile());
        assertEquals(5, config.getInt("settings.min-free-slots", 0));
        // 64 and 1200 are defaults that must have been added beside the kept 5.
        assertEquals(64, config.getInt("mass-redeem.max-per-redeem", 0));
        assertEquals(1200, config.getInt("cooldowns.save-interval", 0));
        YamlConfiguration messages = YamlConfiguration.loadConfiguration(data("messages.yml").toFile());
        assertEquals("<X> ", messages.getString("prefix"));
        assertEquals(5, messages.getStringList("help.entries").size());
    }

    @Test
    void reloadRereadsFilesAndKeepsCooldowns() throws Exception {
        // Alex clicks twice, confirming and then redeeming one vip, which starts his cooldown; Bob
        // keeps an unused vip.
        run("join Alex", "join Bob", "op Alex", "op Bob", "mv give Alex vip 2", "mv give Bob vip",
                "click Alex right", "click Alex right");
        write("vouchers/extra.yml", "vouchers:\n  extra:\n    display-name: '&bExtra'\n");
        // A single reload both picks up extra.yml and sets the confirmation timeout to 9.
        String out = reloadWith("config.yml", "settings.confirmation-timeout", 9);

        assertTrue(out.contains("Registered 4 vouchers."), out);
        assertTrue(run("mv list").contains("- extra (Extra)"));
        // Alex's cooldown from before the reload still holds, and Bob's prompt uses the new 9s.
        assertTrue(run("click Alex right").contains("You can use VIP Rank Voucher again in "));
        assertTrue(run("click Bob right").contains("within 9s to redeem VIP Rank Voucher"));
    }

    @Test
    void cooldownsSurviveARestartAndExpiredOnesAreDropped() throws Exception {
        run("join Alex", "op Alex", "mv give Alex vip", "click Alex right", "click Alex right", "stop");
        String saved = Files.readString(data("cooldowns.yml"));
        // Adds an entry for a second player that the next start must treat as expired.
        write("cooldowns.yml", saved + "  00000000-0000-0000-0000-000000000001:\n    vip: 1000\n");

        restart();
        String out = run("join Alex", "op Alex", "mv give Alex vip", "click Alex right");
        assertTrue(out.contains("You can use VIP Rank Voucher again in "), out);
        run("stop");
        String after = Files.readString(data("cooldowns.yml"));
        assertTrue(after.contains("vip:"));
        // The expired entry is gone from the file written on this stop, while Alex's running vip
        // cooldown is saved again.
        assertFalse(after.contains("00000000-0000-0000-0000-000000000001"));
    }
}
