package com.normelia.fusedcritical.combat;

import com.normelia.fusedcritical.config.FusedConfig;
import com.normelia.fusedcritical.network.NetworkHandler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = com.normelia.fusedcritical.FusedCritical.MODID)
public final class CritCombatHandler {

    private CritCombatHandler() {}

    private static final double DEFAULT_CRIT_CHANCE = 0.20;
    private static final double DEFAULT_CRIT_DAMAGE = 1.5;

    /** LivingId to crit tier rolled at damage-apply time, consumed at sync time for the color. */
    private static final Map<Integer, Integer> PENDING_TIER = new HashMap<>();

    /**
     * HIGH priority so the crit scaling is applied before lower-priority listeners read the
     * amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        double[] params = resolveParams(event);
        // Null when a living attacker lacks either attribute. Sources with no living entity use
        // the defaults 0.20 and 1.5.
        if (params == null) return;
        double critChance = params[0];
        double critDamage = params[1];

        LivingEntity target = event.getEntity();
        if (isDamageNumberHidden(target)) {
            // no network packet coming, just apply the multiplier (roll for N-stage tier)
            double multiplier = multiplier(target, critChance, critDamage);
            // Tier 0 gives exactly 1.0, so non-crits skip setAmount and the small margin absorbs
            // floating-point noise.
            if (multiplier > 1.000001) {
                event.setAmount(event.getAmount() * (float) multiplier);
            }
            return;
        }

        // for tracked targets roll the tier once, record it for the color lookup at
        // LivingDamageEvent.Post, and scale damage by tier
        int tier = tier(target, critChance);
        // Example: chance 2.3 and damage 1.5 give tier 2 or 3, so the multiplier is 2.0 or 2.5.
        double multiplier = 1.0 + tier * (critDamage - 1.0);
        if (multiplier > 1.000001) {
            event.setAmount(event.getAmount() * (float) multiplier);
        }
        // Client-side events never send a packet, so recording a tier there would leave it
        // unconsumed.
        if (!target.level().isClientSide) {
            PENDING_TIER.put(target.getId(), tier);
        }
    }

    /**
     * Sends a damage-number packet for every non-hidden target (including non-crits) - a
     * tier of 0 for a non-crit still reaches the packet so the client can show a
     * non-critical hit color/number. Crit-ness is {@code tier > 0}. Uses the tier rolled
     * at incoming time (PENDING_TIER), with a fallback when none was recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide) return;
        if (isDamageNumberHidden(target)) return;

        // A non-living or absent source entity is sent as a null attacker.
        LivingEntity attacker = event.getSource().getEntity() instanceof LivingEntity living ? living : null;
        NetworkHandler.sendDamageNumber(target, event.getNewDamage(), resolveTier(target, event), attacker);
    }

    /** Drops a tier whose hit was cancelled after the roll, so no Post event consumed it. */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // Tiers are recorded on the server side only, and a client entity may share the id.
        if (!event.getEntity().level().isClientSide) PENDING_TIER.remove(event.getEntity().getId());
    }

    private static int resolveTier(LivingEntity target, LivingDamageEvent.Post event) {
        // remove, not get, so each recorded tier colors exactly one hit.
        Integer tier = PENDING_TIER.remove(target.getId());
        if (tier != null) return tier;
        return critColorTier(event);
    }

    /** Fallback when no tier was recorded: the floor of the source attacker's crit chance. */
    private static int critColorTier(LivingDamageEvent.Post event) {
        if (event.getSource().getEntity() instanceof LivingEntity attacker) {
            AttributeInstance chanceIns = instanceOf(attacker, FusedConfig.normalizeRate());
            if (chanceIns != null) {
                // The fallback has no roll, so it uses the whole stages only: a chance of 1.7
                // gives tier 1, and any chance below 1 gives 0.
                return (int) Math.floor(chanceIns.getValue());
            }
        }
        return 0;
    }

    private static boolean isDamageNumberHidden(LivingEntity entity) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return type != null && FusedConfig.isDamageNumberHidden(type.toString());
    }

    /**
     * Roll once for the number of crit stages out of critChance. fractional part of
     * critChance is the extra-tier chance. 0 means no crit.
     */
    private static int tier(LivingEntity target, double critChance) {
        // Example: 0.2 gives tier 0 with a 20% chance of tier 1.
        int tier = (int) Math.floor(critChance);
        double frac = critChance - tier;
        if (target.getRandom().nextDouble() < frac) {
            tier++;
        }
        return tier;
    }

    /**
     * Rolls a {@link #tier(LivingEntity, double) tier} against the target.
     * multiplier is 1 + tier * (critDamage - 1).
     */
    private static double multiplier(LivingEntity target, double critChance, double critDamage) {
        return 1.0 + tier(target, critChance) * (critDamage - 1.0);
    }

    /**
     * null means leave the event untouched.
     */
    private static double[] resolveParams(LivingIncomingDamageEvent event) {
        if (event.getSource().getEntity() instanceof LivingEntity attacker) {
            AttributeInstance chanceIns = instanceOf(attacker, FusedConfig.normalizeRate());
            AttributeInstance dmgIns = instanceOf(attacker, FusedConfig.normalizeDamage());
            if (chanceIns != null && dmgIns != null) {
                return new double[]{chanceIns.getValue(), dmgIns.getValue()};
            }
            return null;
        } else {
            return new double[]{DEFAULT_CRIT_CHANCE, DEFAULT_CRIT_DAMAGE};
        }
    }

    private static AttributeInstance instanceOf(LivingEntity entity, Attribute attr) {
        // A null attribute gives no instance, which makes resolveParams leave the event unchanged.
        if (attr == null) return null;
        Holder<Attribute> holder = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attr);
        return entity.getAttributes().hasAttribute(holder) ? entity.getAttribute(holder) : null;
    }
}
