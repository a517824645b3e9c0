/*
 * Checks how the mod reshapes the L2 Tabs attribute display data map when a data map update is
 * posted. update writes the display mode to the config, loads the given entries into the live map,
 * posts DataMapsUpdatedEvent with the given cause and returns a copy of the result; legacy builds
 * the two l2damagetracker entries the mod starts from. Only l2tabs is reported as installed, and
 * both foreign attributes are registered before the start so their keys resolve.
 */
package com.normelia.fusedcritical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.xkmc.l2tabs.init.L2Tabs;
import dev.xkmc.l2tabs.init.data.AttrDispEntry;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.datamaps.DataMapsUpdatedEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapsUpdatedEvent.UpdateCause;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The L2 Tabs attribute display map on a data map update, by l2TabsCritDisplayMode. */
class L2TabsTest {
    static final AttrDispEntry RATE_ENTRY = new AttrDispEntry(true, 100, 0);
    static final AttrDispEntry DAMAGE_ENTRY = new AttrDispEntry(true, 200, 0);
    /**
     * Differs from both legacy entries in every field, so the test can tell whether the mod
     * overwrote an entry that was already there.
     */
    static final AttrDispEntry OWN_ENTRY = new AttrDispEntry(false, 5, 1);
    @TempDir
    static Path gameDir;
    static StandInLoader loader;

    @BeforeAll
    static void start() throws Exception {
        TestGame.attribute("l2damagetracker:crit_rate");
        TestGame.attribute("l2damagetracker:crit_damage");
        // Passing "l2tabs" makes the mod treat L2 Tabs as installed, so its data map handler is
        // active.
        loader = StandInLoader.start(gameDir, "l2tabs");
    }

    static ResourceKey<Attribute> key(String id) {
        return BuiltInRegistries.ATTRIBUTE.getResourceKey(BuiltInRegistries.ATTRIBUTE.get(ResourceLocation.tryParse(id))).orElseThrow();
    }

    /** Fills the map as given, posts the update and returns the map after it. */
    static Map<ResourceKey<Attribute>, AttrDispEntry> update(String mode, UpdateCause cause, Map<ResourceKey<Attribute>, AttrDispEntry> before) {
        TestGame.edit(loader, "l2TabsCritDisplayMode", mode);
        // This is the live map the handler edits, so it is refilled in place and copied after the
        // event.
        Map<ResourceKey<Attribute>, AttrDispEntry> map = BuiltInRegistries.ATTRIBUTE.getDataMap(L2Tabs.ATTRIBUTE_ENTRY.reg());
        map.clear();
        map.putAll(before);
        NeoForge.EVENT_BUS.post(new DataMapsUpdatedEvent(BuiltInRegistries.ATTRIBUTE, cause));
        return Map.copyOf(map);
    }

    static Map<ResourceKey<Attribute>, AttrDispEntry> legacy() {
        Map<ResourceKey<Attribute>, AttrDispEntry> map = new LinkedHashMap<>();
        map.put(key("l2damagetracker:crit_rate"), RATE_ENTRY);
        map.put(key("l2damagetracker:crit_damage"), DAMAGE_ENTRY);
        return map;
    }

    @Test
    void serverReloadReshapesTheMapByMode() {
        // REPLACE moves each legacy entry, unchanged, onto the matching fusedcritical key and
        // removes the legacy keys.
        assertEquals(Map.of(key("fusedcritical:crit_chance"), RATE_ENTRY, key("fusedcritical:crit_damage"), DAMAGE_ENTRY),
                update("REPLACE", UpdateCause.SERVER_RELOAD, legacy()));

        Map<ResourceKey<Attribute>, AttrDispEntry> withOwn = legacy();
        // Our crit_damage already has an entry, which APPEND has to keep.
        withOwn.put(key("fusedcritical:crit_damage"), OWN_ENTRY);
        Map<ResourceKey<Attribute>, AttrDispEntry> appended = new LinkedHashMap<>(withOwn);
        // Only the missing crit_chance is added, with order 11001 and 0.0; OWN_ENTRY stays
        // untouched and the legacy entries remain.
        appended.put(key("fusedcritical:crit_chance"), new AttrDispEntry(true, 11001, 0.0));
        assertEquals(appended, update("APPEND", UpdateCause.SERVER_RELOAD, withOwn));
        Map<ResourceKey<Attribute>, AttrDispEntry> bothAdded = new LinkedHashMap<>(legacy());
        bothAdded.put(key("fusedcritical:crit_chance"), new AttrDispEntry(true, 11001, 0.0));
        // With neither own key present, APPEND adds both, crit_chance at 11001 and crit_damage at
        // 12001.
        bothAdded.put(key("fusedcritical:crit_damage"), new AttrDispEntry(true, 12001, 0.0));
        assertEquals(bothAdded, update("APPEND", UpdateCause.SERVER_RELOAD, legacy()));

        // NONE leaves the map exactly as loaded.
        assertEquals(legacy(), update("NONE", UpdateCause.SERVER_RELOAD, legacy()));
    }

    @Test
    void clientSyncAndEmptyMapsAreLeftAlone() {
        // A CLIENT_SYNC update changes nothing, even in REPLACE mode.
        assertEquals(legacy(), update("REPLACE", UpdateCause.CLIENT_SYNC, legacy()));
        for (String mode : List.of("REPLACE", "APPEND", "NONE")) {
            // An empty map stays empty in every mode, so nothing is added when there are no legacy
            // entries.
            assertEquals(Map.of(), update(mode, UpdateCause.SERVER_RELOAD, Map.of()), mode);
        }
    }
}
