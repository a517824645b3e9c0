/*
 * Subscribes on the game bus at mod load, so each data map update reaches L2TabsCompat, which
 * skips the work unless l2tabs is loaded and the update came from a server reload.
 */
package com.normelia.fusedcritical.compat.l2tabs;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.datamaps.DataMapsUpdatedEvent;

/**
 * Game-bus subscriber forwarding data map updates to
 * {@link L2TabsCompat#onDataMapsUpdated}.
 */
@EventBusSubscriber(modid = com.normelia.fusedcritical.FusedCritical.MODID, bus = EventBusSubscriber.Bus.GAME)
public final class L2TabsCritDisplayEvents {

    private L2TabsCritDisplayEvents() {
    }

    @SubscribeEvent
    public static void onDataMapsUpdated(DataMapsUpdatedEvent event) {
        L2TabsCompat.onDataMapsUpdated(event);
    }
}
