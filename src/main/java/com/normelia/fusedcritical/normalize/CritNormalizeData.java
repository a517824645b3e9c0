package com.normelia.fusedcritical.normalize;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Migration ledger: target attribute -> source attribute -> modifier id -> migrated modifier id.
 * Before re-migrating a source, its migrated entries are removed from the target and then
 * re-added, so re-migration never stacks.
 */
public final class CritNormalizeData {

    /**
     * Returned by reference; CritNormalizer mutates the nested maps in place.
     */
    private final Map<Attribute, Map<Attribute, Map<ResourceLocation, ResourceLocation>>> migration = new HashMap<>();

    public Map<Attribute, Map<Attribute, Map<ResourceLocation, ResourceLocation>>> migration() {
        return migration;
    }
}
