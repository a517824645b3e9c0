/*
 * Tracks which living entities need crit normalization and runs CritNormalizer.normalize for each
 * once, after its next tick. Event handlers for joining a level, equipment changes, effect
 * add/remove/expiry, player respawn and dimension change only add the entity to a shared pending
 * set. The post-tick handlers drain it: non-players in the entity tick and players in the player
 * tick. Death clears the dead entity's migration ledger and queues the killer; leaving a level
 * drops the entity from the set.
 */
package com.normelia.fusedcritical.normalize;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Recalculates Normalize only for entities affected by relevant state changes instead of
 * scanning every living entity every tick.
 *
 * <p>Level join, equipment, effects (added, removed, expired), death, and player
 * respawn/dimension changes mark entities dirty. EntityTick/PlayerTick only drain the pending set.</p>
 */
@EventBusSubscriber(modid = "fusedcritical")
public final class NormalizeSyncEngine {

    private NormalizeSyncEngine() {
    }

    /**
     * Concurrent set because events may arrive from more than one thread; as a set, repeated
     * schedules before the next tick collapse to one normalize.
     */
    private static final Set<LivingEntity> PENDING = ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity living) {
            schedule(living);
        }
    }

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        schedule(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        schedule(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        schedule(event.getEntity());
    }

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        schedule(event.getEntity());
    }

    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        schedule(event.getEntity());
    }

    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        schedule(event.getEntity());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only the ledger is cleared; no modifiers are removed from the dead entity.
        CritNormalizer.clear(event.getEntity());
        // The killer is queued again for a recalculation after the kill; a kill with no living
        // source entity queues nobody.
        if (event.getSource().getEntity() instanceof LivingEntity killer) {
            schedule(killer);
        }
    }

    // Non-player living entities are normalized after their tick.
    @SubscribeEvent
    public static void onEntityTickPost(EntityTickEvent.Post event) {
        // Cheap early exit, since this fires for every entity on every tick.
        if (PENDING.isEmpty()) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity living)) {
            return;
        }
        // Skipping players here keeps them to the player-tick handler, so a scheduled player is
        // handled there.
        if (living instanceof Player) {
            return; // players are handled in onPlayerTickPost
        }
        // remove returns true only when the entity was pending, so each schedule yields at most
        // one normalize.
        if (PENDING.remove(living)) {
            CritNormalizer.normalize(living);
        }
    }

    // Players are normalized after their tick.
    @SubscribeEvent
    public static void onPlayerTickPost(PlayerTickEvent.Post event) {
        if (PENDING.isEmpty()) {
            return;
        }
        // Same one-shot drain as for other entities; the removal happens before normalize, so a
        // schedule raised during it waits for the next tick.
        if (PENDING.remove(event.getEntity())) {
            CritNormalizer.normalize(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity living) {
            // Dropping the entity here keeps the set from holding entities that have left the
            // level and would never tick to be drained.
            PENDING.remove(living);
        }
    }

    /** Marks one living entity's Normalize state as dirty. */
    public static void schedule(LivingEntity entity) {
        PENDING.add(entity);
    }
}
