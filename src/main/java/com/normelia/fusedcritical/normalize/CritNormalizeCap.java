/*
 * Holds one mutable nested map per entity: two attribute levels, then UUID-to-UUID mappings.
 */
package com.normelia.fusedcritical.normalize;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;

@SuppressWarnings("null")
public final class CritNormalizeCap implements ICritNormalizeCap {

    private final Map<Attribute, Map<Attribute, Map<UUID, UUID>>> migration = new HashMap<>();

    @Override
    public Map<Attribute, Map<Attribute, Map<UUID, UUID>>> migration() {
        // Returns the live field, so callers' edits persist.
        return migration;
    }
}
