/*
 * Checks when and how crit bonuses move from other mods' attributes onto
 * FusedAttributes.CRIT_CHANCE and CRIT_DAMAGE. Players carry l2damagetracker:crit_rate and
 * cataclysm:additional_critical_damage, while zombies carry only the rate. Bonuses move on level
 * ticks after a join or after a posted event. All tests share one loader, level and config file,
 * so a test that edits the config restores it in a finally block.
 */
package com.normelia.fusedcritical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.normelia.fusedcritical.attribute.FusedAttributes;
import com.normelia.fusedcritical.normalize.CritNormalizeAttachments;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.theillusivec4.curios.api.event.CurioChangeEvent;

/** Normalize with critRateIds = l2damagetracker:crit_rate and critDamageIds = cataclysm:additional_critical_damage. */
class NormalizeTest {
    @TempDir
    static Path gameDir;
    static StandInLoader loader;
    static Holder<Attribute> rate;
    static Holder<Attribute> cataclysm;

    @BeforeAll
    static void start() throws Exception {
        rate = TestGame.attribute("l2damagetracker:crit_rate");
        cataclysm = TestGame.attribute("cataclysm:additional_critical_damage");
        // These are default attributes, so each player and zombie created afterwards carries the
        // sources.
        DefaultAttributes.builder(EntityType.PLAYER).add(rate).add(cataclysm);
        DefaultAttributes.builder(EntityType.ZOMBIE).add(rate);
        // Curios counts as installed here, unlike in WithoutOptionalModsTest, so curio changes are
        // expected to be handled.
        loader = StandInLoader.start(gameDir, "curios");
    }

    static double value(LivingEntity entity, Holder<Attribute> attribute) {
        return entity.getAttribute(attribute).getValue();
    }

    /**
     * The modifiers go on before spawning, so the join itself has bonuses to move.
     */
    static Player joined(double rateBonus, double damageBonus) {
        Player player = new Player(TestGame.LEVEL);
        player.getAttribute(rate).addTransientModifier(TestGame.modifier("gear:ring", rateBonus));
        player.getAttribute(cataclysm).addTransientModifier(TestGame.modifier("gear:amulet", damageBonus));
        return TestGame.spawn(player, 0);
    }

    @Test
    void sourcesAreMovedOntoTheTargetsAtTheNextTickWithoutStacking() {
        Player player = joined(0.25, 75);
        // Before any tick only the sources hold the bonus; 0.05 and 1.5 are the targets' starting
        // values.
        assertEquals(List.of(0.05, 1.5, 0.25), List.of(value(player, FusedAttributes.CRIT_CHANCE),
                value(player, FusedAttributes.CRIT_DAMAGE), value(player, rate)), "nothing before the tick");
        TestGame.LEVEL.tick();
        // This is 0.05 plus the ring's 0.25.
        assertEquals(0.30, value(player, FusedAttributes.CRIT_CHANCE), 1e-9);
        // This is 1.5 plus the amulet's 75 read as a percentage, 0.75.
        assertEquals(2.25, value(player, FusedAttributes.CRIT_DAMAGE), 1e-9);
        // Both sources read zero afterwards, so nothing is counted twice.
        assertEquals(List.of(0.0, 0.0), List.of(value(player, rate), value(player, cataclysm)));

        player.getAttribute(rate).removeModifier(ResourceLocation.tryParse("gear:ring"));
        player.getAttribute(rate).addTransientModifier(TestGame.modifier("gear:gloves", 0.5));
        // The event schedules the player again; 0.05 + 0.5 must give 0.55, not 0.80, so the ring's
        // earlier copy is dropped.
        NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(player));
        TestGame.LEVEL.tick();
        assertEquals(0.55, value(player, FusedAttributes.CRIT_CHANCE), 1e-9);
        assertEquals(2.25, value(player, FusedAttributes.CRIT_DAMAGE), 1e-9);

        // The luck bonus is moved, then removed and Expired is posted; the chance must fall back
        // to 0.55.
        player.getAttribute(rate).addTransientModifier(TestGame.modifier("effect:luck", 0.2));
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(player));
        TestGame.LEVEL.tick();
        player.getAttribute(rate).removeModifier(ResourceLocation.tryParse("effect:luck"));
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(player));
        TestGame.LEVEL.tick();
        assertEquals(0.55, value(player, FusedAttributes.CRIT_CHANCE), 1e-9, "the effect ran out");

        // The zombie is removed before any level tick, then handed a tick event anyway, as if one
        // arrived for an entity that has left.
        LivingEntity zombie = TestGame.spawn(new LivingEntity(EntityType.ZOMBIE, TestGame.LEVEL), 0);
        zombie.getAttribute(rate).addTransientModifier(TestGame.modifier("gear:claw", 0.5));
        TestGame.LEVEL.removeEntity(zombie);
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(zombie));
        assertEquals(0.05, value(zombie, FusedAttributes.CRIT_CHANCE), 1e-9, "an entity that left is not normalized");
    }

    @Test
    void curioChangeSchedulesTheWearer() {
        Player player = joined(0, 0);
        // This tick handles the join, so the later charm needs the curio event to be moved: 0.05 +
        // 0.1 = 0.15.
        TestGame.LEVEL.tick();
        player.getAttribute(rate).addTransientModifier(TestGame.modifier("curio:charm", 0.1));
        NeoForge.EVENT_BUS.post(new CurioChangeEvent(player));
        TestGame.LEVEL.tick();
        assertEquals(0.15, value(player, FusedAttributes.CRIT_CHANCE), 1e-9);
    }

    @Test
    void eachSourceModifierIsCopiedOnceAndCritZeroNever() {
        Player player = joined(0.25, 0);
        // The target's own modifier shares the source ring's id; after a second, event-scheduled
        // tick the sum must be 0.05 + 0.1 + 0.25 = 0.40.
        player.getAttribute(FusedAttributes.CRIT_CHANCE).addTransientModifier(TestGame.modifier("gear:ring", 0.1));
        TestGame.LEVEL.tick();
        NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(player));
        TestGame.LEVEL.tick();
        // The target's own gear:ring stays beside the source's gear:ring copy; crit_zero is not copied.
        assertEquals(0.40, value(player, FusedAttributes.CRIT_CHANCE), 1e-9);
        assertEquals(0.0, value(player, rate));
    }

    @Test
    void sourceThatIsAlsoATargetIsNotMigratedIntoItself() {
        // The target is listed as a rate source too; the chance must still be 0.05 + 0.25 = 0.30.
        TestGame.edit(loader, "critRateIds", List.of("l2damagetracker:crit_rate", "fusedcritical:crit_chance"));
        try {
            Player player = joined(0.25, 0);
            TestGame.LEVEL.tick();
            assertEquals(0.30, value(player, FusedAttributes.CRIT_CHANCE), 1e-9);
        } finally {
            TestGame.edit(loader, "critRateIds", List.of("l2damagetracker:crit_rate"));
        }
    }

    @Test
    void deathClearsTheLedgerAndSchedulesTheLivingKiller() {
        Player killer = joined(0, 0);
        LivingEntity zombie = TestGame.spawn(new LivingEntity(EntityType.ZOMBIE, TestGame.LEVEL), 0);
        TestGame.LEVEL.tick();
        // The first tick leaves a migration ledger on the zombie, which its death must clear.
        assertTrue(!CritNormalizeAttachments.get(zombie).migration().isEmpty());
        // No equipment event is posted for the dagger, so only the kill can schedule the killer:
        // 0.05 + 0.2 = 0.25.
        killer.getAttribute(rate).addTransientModifier(TestGame.modifier("gear:dagger", 0.2));
        zombie.hurt(new DamageSource(killer), 100);
        assertTrue(CritNormalizeAttachments.get(zombie).migration().isEmpty());
        TestGame.LEVEL.tick();
        assertEquals(0.25, value(killer, FusedAttributes.CRIT_CHANCE), 1e-9);
    }
}
