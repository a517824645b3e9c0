package com.normelia.fusedcritical.normalize;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

/**
 * Registers this type with Forge so CapabilityManager.get can resolve CRIT_NORMALIZE.
 */
@AutoRegisterCapability
public interface ICritNormalizeCap {
    /**
     * Original A -> (Target T -> (Original UUID -> New UUID))
     * You can lookup by Original(A)+Target(T)+Original UUID to get the modified UUID.
     */
    Map<Attribute, Map<Attribute, Map<UUID, UUID>>> migration();
}
