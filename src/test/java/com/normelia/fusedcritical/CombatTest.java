/*
 * Drives hits through the mod started by StandInLoader and checks both the damage each target
 * takes and the number drawn on the client. start registers a foreign crit_rate on players and the
 * dummy type before the loader starts, then spawns one player with crit chance 1.3 and crit damage
 * 2.0, which every test shares. Each hit spawns a fresh target whose random is seeded so its first
 * roll falls in a chosen band, and render draws every live particle through the recording font.
 * clearClient empties the particle engine before each test and between hits, so a render sees only
 * the newest number.
 */
package com.normelia.fusedcritical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.normelia.fusedcritical.attribute.FusedAttributes;
import com.normelia.fusedcritical.network.ClientboundDamageNumberPacket;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.DoublePredicate;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The crit roll on incoming damage and the damage number that reaches the client. */
class CombatTest {
    static final Minecraft CLIENT = Minecraft.getInstance();
    @TempDir
    static Path gameDir;
    static StandInLoader loader;
    static EntityType<LivingEntity> dummy;
    static Player player;

    @BeforeAll
    static void start() throws Exception {
        // Only players get l2damagetracker:crit_rate; the zombie in the last combat test lacks it,
        // which is what makes pointing normalizeRateId at it a no-op for that attacker.
        DefaultAttributes.builder(EntityType.PLAYER).add(TestGame.attribute("l2damagetracker:crit_rate"));
        dummy = Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.tryParse("dummmmmmy:target_dummy"),
                new EntityType<>());
        // The dummy type gets no extra attributes; the crit attributes it needs come from the
        // mod's start, which adds them to every living type.
        DefaultAttributes.builder(dummy);
        // No optional mod ids are passed, so the curios and l2tabs handlers stay off in this test
        // class.
        loader = StandInLoader.start(gameDir);
        // The client level must exist before spawn, since spawn also adds each entity to it.
        CLIENT.level = new ClientLevel();
        player = spawn(new Player(TestGame.LEVEL), 0);
        CLIENT.player = player;
        // Chance 1.3 means one guaranteed crit stage plus a 0.3 chance of a second; crit damage
        // 2.0 makes each stage add another 10 to a hit of 10.
        player.getAttribute(FusedAttributes.CRIT_CHANCE).setBaseValue(1.3);
        player.getAttribute(FusedAttributes.CRIT_DAMAGE).setBaseValue(2.0);
    }

    @BeforeEach
    void clearClient() {
        // remove only flags a particle; the tick after it drops the flagged ones, so particles()
        // is empty when a test starts.
        CLIENT.particleEngine.particles().forEach(p -> p.remove());
        CLIENT.particleEngine.tick();
    }

    static <T extends Entity> T spawn(T entity, double x) {
        // The entity goes into the server-side level through TestGame.spawn and into the client
        // level, so the client can find it when a damage number arrives.
        CLIENT.level.addEntity(TestGame.spawn(entity, x));
        return entity;
    }

    /** A seed whose first roll passes the test, so each branch of the roll gets exercised. */
    static long seedWhere(DoublePredicate roll) {
        // Seeds are tried as i times a fixed constant for i = 1, 2, …; the search ends at the
        // first match and would never end if no seed matched, which the wide bands used here rule
        // out.
        for (long i = 1; ; i++) {
            long seed = i * 0x9E3779B97F4A7C15L;
            // This relies on the target's random giving the same first double as java.util.Random
            // for the same seed, which is how the bands predict each hit's roll.
            if (roll.test(new Random(seed).nextDouble())) return seed;
        }
    }

    /** First rolls below 0.2, between 0.2 and 0.3, and above. */
    static final long[] SEEDS = {seedWhere(d -> d < 0.2), seedWhere(d -> d >= 0.2 && d < 0.3), seedWhere(d -> d >= 0.3)};

    /** A new target of the type, its random seeded, hit for 10; returns the damage it took. */
    static float hitSeeded(EntityType<LivingEntity> type, long seed, Entity attacker, double x) {
        LivingEntity target = spawn(new LivingEntity(type, TestGame.LEVEL), x);
        // Seeding after spawn and right before hurt makes the crit roll the first value drawn from
        // this random.
        target.getRandom().setSeed(seed);
        target.hurt(new DamageSource(attacker), 10);
        // Targets start at 20 health, so 20 minus what is left is the damage taken.
        return 20 - target.getHealth();
    }

    static List<Font.Drawn> render() {
        // Clearing first leaves only this render's text in the returned list.
        CLIENT.font.drawn().clear();
        CLIENT.particleEngine.render(new Camera(), 0);
        return List.copyOf(CLIENT.font.drawn());
    }

    @Test
    void critRollScalesDamageByTierFromTheTargetsRandom() {
        for (long seed : SEEDS) {
            // Chance 1.3 gives tier floor(1.3) = 1, plus one when the roll is below the fraction
            // 0.3; for example the roll from SEEDS[1], between 0.2 and 0.3, gives tier 2 and 10 ×
            // 3 = 30 damage.
            int tier = 1 + (new Random(seed).nextDouble() < 0.3 ? 1 : 0);
            assertEquals(10 * (1 + tier), hitSeeded(EntityType.ZOMBIE, seed, player, 3), 1e-4);
            assertEquals(10 * (1 + tier), hitSeeded(dummy, seed, player, 3), 1e-4);
            // With no attacker, only a roll below 0.2 gives a stage, worth half of the 10:
            // SEEDS[0] gives 15, the other two seeds give 10.
            int noAttackerTier = new Random(seed).nextDouble() < 0.2 ? 1 : 0;
            assertEquals(10 * (1 + noAttackerTier * 0.5), hitSeeded(EntityType.ZOMBIE, seed, null, 3), 1e-4);
        }
    }

    @Test
    void eachTrackedHitShowsItsFinalAmountAboveTheTargetInItsTiersColour() {
        LivingEntity weak = spawn(new LivingEntity(EntityType.ZOMBIE, TestGame.LEVEL), 0);
        // A chance of 0 gives tier 0, so together with the player's tiers 1 and 2 all three
        // colours appear.
        weak.getAttribute(FusedAttributes.CRIT_CHANCE).setBaseValue(0);
        Map<Integer, Integer> colourByTier = new HashMap<>();
        for (Entity attacker : List.of(player, weak)) {
            for (long seed : SEEDS) {
                float dealt = hitSeeded(EntityType.ZOMBIE, seed, attacker, 3);
                List<Font.Drawn> drawn = render();
                assertEquals(1, drawn.size());
                assertEquals(String.format(Locale.ROOT, "%.1f", dealt), drawn.get(0).text());
                // Targets stand at y 64, so the number is drawn 0.6 above that.
                assertEquals(64.6, drawn.get(0).where().y, 1e-9);
                // The tier is recovered from the damage: 10 → 0, 20 → 1, 30 → 2; each later hit in
                // the same tier must draw the same colour.
                Integer earlier = colourByTier.put((int) dealt / 10 - 1, drawn.get(0).color());
                if (earlier != null) assertEquals(earlier, drawn.get(0).color());
                clearClient();
            }
        }
        assertEquals(3, Set.copyOf(colourByTier.values()).size(), "tiers 0, 1 and 2 each have their colour");
        // 21 ticks outlast the particle's 20-tick lifetime.
        for (int i = 0; i < 21; i++) CLIENT.particleEngine.tick();
        assertTrue(render().isEmpty(), "the number ends after its lifetime");

        hitSeeded(dummy, 1, player, 3);
        assertTrue(render().isEmpty(), "no number for a hidden target");
        // The target at x 100 is 100 blocks from the client player at x 0, and its attacker is a
        // zombie next to it.
        LivingEntity far = spawn(new LivingEntity(EntityType.ZOMBIE, TestGame.LEVEL), 100);
        hitSeeded(EntityType.ZOMBIE, 1, far, 100);
        assertTrue(render().isEmpty(), "a non-player attacker's number beyond 64 blocks is dropped");
        hitSeeded(EntityType.ZOMBIE, 1, player, 100);
        assertEquals(1, render().size(), "a player attacker's number is shown at any distance");
    }

    @Test
    void recordedTierIsSentOnceThenTheAttackersWholeChanceIsUsed() {
        // SEEDS[2] rolls above 0.3, so this hit is tier 1 and its colour serves as the reference.
        hitSeeded(EntityType.ZOMBIE, SEEDS[2], player, 3);
        int tierOneColour = render().get(0).color();
        clearClient();

        LivingEntity target = spawn(new LivingEntity(EntityType.ZOMBIE, TestGame.LEVEL), 3);
        // SEEDS[0] rolls below 0.2, so the roll made as damage comes in gives tier 2.
        target.getRandom().setSeed(SEEDS[0]);
        target.hurt(new DamageSource(player), 10);
        int sentColour = render().get(0).color();
        clearClient();
        // This second Post event for the same target comes without a new incoming roll, so the
        // tier it shows is taken from the attacker's whole chance alone.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(target, new DamageSource(player), 5));
        assertNotEquals(tierOneColour, sentColour, "the tier rolled at incoming time, 2, was sent");
        assertEquals(tierOneColour, render().get(0).color(), "then floor(1.3) = 1");
    }

    @Test
    void livingAttackerWithoutTheConfiguredTargetAttributeLeavesDamageUnchanged() {
        LivingEntity zombie = spawn(new LivingEntity(EntityType.ZOMBIE, TestGame.LEVEL), 0);
        // A guaranteed single crit stage with the default crit damage of 1.5 turns 10 into 15
        // whenever the crit applies.
        zombie.getAttribute(FusedAttributes.CRIT_CHANCE).setBaseValue(1.0);
        // The zombie has no l2damagetracker:crit_rate instance, so with this target attribute its
        // crit is skipped and the 10 stays as is.
        TestGame.edit(loader, "normalizeRateId", "l2damagetracker:crit_rate");
        try {
            assertEquals(10, hitSeeded(EntityType.ZOMBIE, 1, zombie, 3), 1e-4);
        } finally {
            // Restored in finally because every test in this class shares the loader and its
            // config.
            TestGame.edit(loader, "normalizeRateId", "fusedcritical:crit_chance");
        }
        assertEquals(15, hitSeeded(EntityType.ZOMBIE, 1, zombie, 3), 1e-4);
    }

    @Test
    void streamCodecKeepsEveryField() {
        // Each field gets a value away from its default, so a field dropped by the codec would
        // change the decoded record.
        ClientboundDamageNumberPacket packet = new ClientboundDamageNumberPacket(300, 12.5F, 3, true);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ClientboundDamageNumberPacket.STREAM_CODEC.encode(buffer, packet);
        assertEquals(packet, ClientboundDamageNumberPacket.STREAM_CODEC.decode(buffer));
        // No bytes left over means decode read exactly what encode wrote.
        assertEquals(0, buffer.readableBytes());
    }
}
