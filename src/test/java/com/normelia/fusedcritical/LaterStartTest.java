/*
 * Starts the mod once against a config file that already names every key, after registering two
 * l2damagetracker attributes that a scan would otherwise add. It then checks that the crit id
 * lists stay exactly as the user wrote them, both in the FusedConfig sets held in memory and in
 * the file read back from disk.
 */
package com.normelia.fusedcritical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.normelia.fusedcritical.config.FusedConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A start with a config file that has every key, indented: nothing is scanned, the user's lists stay. */
class LaterStartTest {
    /**
     * The closing delimiter sits two columns left of the keys, so every written line keeps two
     * leading spaces.
     */
    static final String FILE = """
              critRateIds = ["user:chance"]
              critDamageIds = []
              scanBlacklistWords = []
              rateConversion = []
              damageConversion = []
              normalizeRateId = "fusedcritical:crit_chance"
              normalizeDamageId = "fusedcritical:crit_damage"
              damageNumberHiddenEntityIds = []
              l2TabsCritDisplayMode = "NONE"
            """;

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void start() throws Exception {
        TestGame.attribute("l2damagetracker:crit_rate");
        TestGame.attribute("l2damagetracker:crit_damage");
        TestGame.writeConfig(gameDir, FILE);
        StandInLoader.start(gameDir);
    }

    @Test
    void startWithEveryKeyPresentScansNothing() {
        assertEquals(Set.of("user:chance"), FusedConfig.critRateIds);
        assertEquals(Set.of(), FusedConfig.critDamageIds);
        // Reading the file back shows that the start wrote no scan result into it either.
        try (CommentedFileConfig file = TestGame.openConfig()) {
            assertEquals(List.of("user:chance"), file.get("critRateIds"));
            assertEquals(List.of(), file.get("critDamageIds"));
        }
    }
}
