/*
 * Starts the mod against LaterStartTest's file with the critRateIds line commented out and with
 * critDamageIds naming user:damage. It then reads the file back to check two things: the absent
 * key is filled from the scan, and the present key gains the scanned id beside the user's.
 */
package com.normelia.fusedcritical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A start with a file from an older version, whose critRateIds is only a comment: the scan is merged in. */
class UpgradeStartTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        TestGame.attribute("l2damagetracker:crit_rate");
        TestGame.attribute("l2damagetracker:crit_damage");
        // A # turns the critRateIds line into a TOML comment, so the key is absent. String.replace
        // changes nothing if FILE's text ever differs from these patterns.
        String file = LaterStartTest.FILE
                .replace("critRateIds = [\"user:chance\"]", "# critRateIds = [\"user:chance\"]")
                .replace("critDamageIds = []", "critDamageIds = [\"user:damage\"]");
        TestGame.writeConfig(gameDir, file);
        StandInLoader.start(gameDir);
    }

    @Test
    void commentedOutKeyCountsAsMissingAndTheScanMergesWithUserEntries() {
        try (CommentedFileConfig file = TestGame.openConfig()) {
            assertEquals(List.of("l2damagetracker:crit_rate"), file.get("critRateIds"));
            assertEquals(List.of("l2damagetracker:crit_damage", "user:damage"), file.get("critDamageIds"));
        }
    }
}
