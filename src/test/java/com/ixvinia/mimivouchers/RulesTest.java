/*
 * Checks two rules the rest relies on: voucher files load leniently, skipping or defaulting a bad
 * entry or action while the others load, and cooldown durations print from the largest unit needed
 * down to seconds.
 */
package com.ixvinia.mimivouchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixvinia.mimivouchers.managers.CooldownManager;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/**
 * The parsing and formatting rules that the jobs rest on.
 */
class RulesTest extends ServerHarness {

    @Test
    void voucherFilesAreParsedLeniently() throws Exception {
        write("vouchers/odd.yml", """
                vouchers:
                  broken:
                    material: PAPER
                  odd:
                    display-name: Odd
                    material: not_a_material
                    actions:
                      - command: always
                      - command: ''
                      - type: PLAYER
                        command: never
                        chance: 0
                      - command: quoted
                        chance: '0'
                """);
        String out = run("mv reload");
        assertTrue(out.contains("Failed to load voucher 'broken' in odd.yml"), out);
        assertTrue(out.contains("Voucher 'odd' has an action with an empty command. Skipping."), out);
        // 4 counts the 3 bundled vouchers plus odd; broken is left out.
        assertTrue(out.contains("Registered 4 vouchers."), out);

        out = run("join Alex", "mv give Alex odd");
        // The unknown material is upper-cased and falls back to PAPER, and the warning comes when
        // give builds the item.
        assertTrue(out.contains("has unknown material 'NOT_A_MATERIAL'. Defaulting to PAPER."), out);
        assertEquals(Material.PAPER, slot("Alex", 0).getType());
        out = run("click Alex right");
        assertTrue(out.contains("CONSOLE issued server command: /always\n"), out);
        assertTrue(out.contains("CONSOLE issued server command: /quoted\n"), out);
        // The numeric chance 0 stops /never, but the quoted '0' is not taken as zero, so /quoted
        // runs just like /always.
        assertFalse(out.contains("/never"), out);
    }

    @Test
    void durationsAreFormattedFromTheLargestUnit() {
        CooldownManager cooldowns = MimiVouchers.getInstance().getCooldownManager();
        // Negative input prints as 0s; smaller units show even at zero, as in 1m 0s, while empty
        // larger units are left out.
        assertEquals("0s", cooldowns.formatDuration(-5));
        assertEquals("59s", cooldowns.formatDuration(59));
        assertEquals("1m 0s", cooldowns.formatDuration(60));
        assertEquals("1h 0m 5s", cooldowns.formatDuration(3605));
        // 90061 = 86400 + 3600 + 60 + 1, which is one of each unit.
        assertEquals("1d 1h 1m 1s", cooldowns.formatDuration(90061));
    }
}
