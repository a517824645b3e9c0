/*
 * Attaches a fresh crit-normalize store to each living entity through Forge's attach event and
 * offers a lookup for it. Each Provider owns one store and answers only this capability; no
 * serialization is implemented, so the map starts empty on each attach.
 */
package com.normelia.fusedcritical.normalize;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fusedcritical")
public final class CritNormalizeCapability {
    public static final Capability<ICritNormalizeCap> CRIT_NORMALIZE =
            CapabilityManager.get(new CapabilityToken<ICritNormalizeCap>() {});

    private CritNormalizeCapability() {}

    @SubscribeEvent
    @SuppressWarnings("null")
    public static void onAttach(AttachCapabilitiesEvent<net.minecraft.world.entity.Entity> event) {
        // Non-living entities are skipped, so lookups only succeed for living ones.
        if (!(event.getObject() instanceof LivingEntity)) {
            return;
        }
        ResourceLocation key = ResourceLocation.tryParse("fusedcritical:crit_normalize");
        if (key == null) {
            return;
        }
        event.addCapability(key, new Provider());
    }

    public static ICritNormalizeCap get(LivingEntity entity) {
        // Yields null when the capability is absent, so callers must check.
        return entity.getCapability(CRIT_NORMALIZE).orElse(null);
    }

    private static final class Provider implements net.minecraftforge.common.capabilities.ICapabilityProvider {
        private final ICritNormalizeCap cap = new CritNormalizeCap();
        /**
         * Lazily wraps the one store, so every lookup sees the same map.
         */
        private final net.minecraftforge.common.util.LazyOptional<ICritNormalizeCap> opt = net.minecraftforge.common.util.LazyOptional.of(() -> cap);

        @Override
        public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(Capability<T> capability, net.minecraft.core.Direction side) {
            // Returns opt only for CRIT_NORMALIZE, empty for others; side is ignored.
            return CRIT_NORMALIZE.orEmpty(capability, opt);
        }
    }
}
