/*
 * Snapshots the modifiers another attribute currently carries on an entity, leaving out the
 * crit_zero and crit_migrate entries that CritNormalizer adds itself. CritNormalizer calls collect
 * for each source before copying the result into a target attribute. Returns an empty list when
 * the entity lacks the attribute.
 */
package com.normelia.fusedcritical.normalize;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Side-effect-free: snapshots the AttributeModifiers currently on {@code src}'s
 * instance on {@code entity}, with our own fusedcritical:crit_zero / fusedcritical:crit_migrate
 * entries filtered out.
 */
public final class ContributionCalc {

    private ContributionCalc() {
    }

    public static List<AttributeModifier> collect(LivingEntity entity, Attribute src) {
        // Wrapping the raw attribute as a registry holder is what the entity attribute map expects
        // for its lookups.
        Holder<Attribute> srcHolder = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(src);
        // Checking presence first means a source attribute this entity never had is treated as
        // contributing nothing.
        if (!entity.getAttributes().hasAttribute(srcHolder)) {
            return List.of();
        }
        AttributeInstance srcInstance = entity.getAttribute(srcHolder);
        if (srcInstance == null) {
            return List.of();
        }
        List<AttributeModifier> result = new ArrayList<>();
        // A fresh list is built so later removals from the instance don't alter the snapshot.
        for (AttributeModifier mod : srcInstance.getModifiers()) {
            if (isOurs(mod)) {
                continue;
            }
            result.add(mod);
        }
        return result;
    }

    /**
     * Without this filter the -1 crit_zero modifier on a source would itself be migrated, scaled
     * and added to the target.
     */
    private static boolean isOurs(AttributeModifier mod) {
        return mod.is(FusedModifierIds.FC_ZERO) || mod.is(FusedModifierIds.FC_MIGRATE);
    }
}
