/*
 * Registers a set of foreign attributes and the dummy entity type, starts the mod once with an
 * empty config folder, and reads the written config file before any test edits it. The tests then
 * check the two percentage attributes, the keys and seeded id lists in that snapshot, and how
 * FusedConfig follows edits made through TestGame.edit. All tests share one loader and one live
 * config, so checks on the first-start state use fileAfterStart instead of the current file.
 */
package com.normelia.fusedcritical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.normelia.fusedcritical.attribute.FusedAttributes;
import com.normelia.fusedcritical.config.FusedConfig;
import com.normelia.fusedcritical.config.L2TabsDisplayMode;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.PercentageAttribute;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A first start with no config file: the start itself, the config it writes and the seeding scan. */
class FirstStartTest {
    @TempDir
    static Path gameDir;
    static StandInLoader loader;
    static Holder<Attribute> cataclysm;
    static EntityType<LivingEntity> dummy;
    static Map<String, Object> fileAfterStart;

    @BeforeAll
    static void start() throws Exception {
        // Each foreign id covers one seeding rule: crit_rate and crit_damage hints, a namespace
        // holding "resist", a blacklisted reduction, a crit id with no hint, and one id with both
        // hints.
        TestGame.attribute("l2damagetracker:crit_rate");
        TestGame.attribute("l2damagetracker:crit_damage");
        cataclysm = TestGame.attribute("cataclysm:additional_critical_damage");
        TestGame.attribute("somemod:crit_damage_reduction");
        TestGame.attribute("somemod:crit_power");
        TestGame.attribute("somemod:crit_chance_bonus");
        TestGame.attribute("resistmod:crit_rate");
        dummy = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.tryParse("dummmmmmy:target_dummy"),
                new EntityType<>());
        DefaultAttributes.builder(dummy);
        // Everything above has to be registered before the start, because the seeding scan reads
        // the attribute registry during it.
        loader = StandInLoader.start(gameDir);
        // The file is read right after the start, while it still holds the first-start defaults
        // and the seeded lists.
        try (CommentedFileConfig file = TestGame.openConfig()) {
            fileAfterStart = file.valueMap();
        }
    }

    @Test
    void startRegistersBothAttributesOnEveryLivingTypeAndWritesTheConfig() {
        PercentageAttribute chance = (PercentageAttribute) BuiltInRegistries.ATTRIBUTE.get(
                ResourceLocation.fromNamespaceAndPath("fusedcritical", "crit_chance"));
        PercentageAttribute damage = (PercentageAttribute) BuiltInRegistries.ATTRIBUTE.get(
                ResourceLocation.fromNamespaceAndPath("fusedcritical", "crit_damage"));
        // Default, minimum and maximum are compared together: chance 0.05 in [0, 10240], damage
        // 1.5 in [1, 10240].
        assertEquals(List.of(0.05, 0.0, 10240.0), List.of(chance.getDefaultValue(), chance.getMinValue(), chance.getMaxValue()));
        assertEquals(List.of(1.5, 1.0, 10240.0), List.of(damage.getDefaultValue(), damage.getMinValue(), damage.getMaxValue()));
        // The dummy was given no attributes at registration, so a value on it shows the start
        // added both attributes to that type too.
        for (LivingEntity e : List.of(new Player(TestGame.LEVEL), new LivingEntity(EntityType.ZOMBIE, TestGame.LEVEL),
                new LivingEntity(dummy, TestGame.LEVEL))) {
            assertEquals(0.05, e.getAttribute(FusedAttributes.CRIT_CHANCE).getValue(), 1e-9);
            assertEquals(1.5, e.getAttribute(FusedAttributes.CRIT_DAMAGE).getValue(), 1e-9);
        }
        // Exactly these nine keys: nothing missing and nothing extra in the written file.
        assertEquals(Set.of("critRateIds", "critDamageIds", "scanBlacklistWords", "rateConversion", "damageConversion",
                "normalizeRateId", "normalizeDamageId", "damageNumberHiddenEntityIds", "l2TabsCritDisplayMode"),
                fileAfterStart.keySet());
        // The seeded lists come from the work common setup enqueued.
        assertFalse(((List<?>) fileAfterStart.get("critRateIds")).isEmpty());
    }

    @Test
    void firstStartSeedsSortedRateAndDamageIds() {
        // crit_chance_bonus has both hints and lands in rate only; "resist" in a namespace does not blacklist;
        // crit_damage_reduction is blacklisted, crit_power has no hint, our own attributes are skipped.
        assertEquals(List.of("l2damagetracker:crit_rate", "resistmod:crit_rate", "somemod:crit_chance_bonus"),
                fileAfterStart.get("critRateIds"));
        assertEquals(List.of("cataclysm:additional_critical_damage", "l2damagetracker:crit_damage"),
                fileAfterStart.get("critDamageIds"));
    }

    @Test
    void configHoldsTheDefaultsThenTheEditedValuesAfterAReload() {
        // The cataclysm attribute gets a default damage conversion factor of 0.01.
        assertEquals(0.01, FusedConfig.damageConversionOf(cataclysm.value()));
        assertTrue(FusedConfig.isDamageNumberHidden("dummmmmmy:target_dummy"));
        assertEquals("REPLACE", fileAfterStart.get("l2TabsCritDisplayMode"));

        // Replacing the hidden list drops the dummy, which was hidden only through the default
        // list.
        TestGame.edit(loader, "damageNumberHiddenEntityIds", List.of("minecraft:zombie"));
        TestGame.edit(loader, "l2TabsCritDisplayMode", "APPEND");
        assertFalse(FusedConfig.isDamageNumberHidden("dummmmmmy:target_dummy"));
        assertTrue(FusedConfig.isDamageNumberHidden("minecraft:zombie"));
        assertEquals(L2TabsDisplayMode.APPEND, FusedConfig.l2TabsCritDisplayMode);
    }

    @Test
    void conversionEntriesWithoutKeyOrNumberAreSkipped() {
        // Kept are "mymod:crit=0.01" and " a:b = 2 ", trimmed to a:b with 2.0; dropped are an
        // entry without "=", one with an empty key and one whose value is not a number.
        TestGame.edit(loader, "rateConversion", List.of("mymod:crit=0.01", "noequals", "=0.5", "mymod:bad=abc", " a:b = 2 "));
        assertEquals(Map.of("mymod:crit", 0.01, "a:b", 2.0), FusedConfig.rateConversion);
    }

    @Test
    void normalizeTargetsFallBackToOwnAttributesWhenBlankMalformedOrUnregistered() {
        // A blank id, a malformed id and a well-formed but unregistered id each make both getters
        // return the mod's own attributes.
        for (String id : List.of(" ", "Bad Id!", "nomod:missing")) {
            TestGame.edit(loader, "normalizeRateId", id);
            TestGame.edit(loader, "normalizeDamageId", id);
            assertSame(FusedAttributes.CRIT_CHANCE.get(), FusedConfig.normalizeRate(), id);
            assertSame(FusedAttributes.CRIT_DAMAGE.get(), FusedConfig.normalizeDamage(), id);
        }
        // A registered foreign id is accepted as the rate target, even one that the seeding put in
        // the damage list.
        TestGame.edit(loader, "normalizeRateId", "cataclysm:additional_critical_damage");
        assertSame(cataclysm.value(), FusedConfig.normalizeRate());
    }
}
