/*
 * Passes the entity from every Curios slot change to NormalizeSyncEngine.schedule, queueing that
 * entity for normalize syncing.
 */
package com.normelia.fusedcritical.compat.curios;

import com.normelia.fusedcritical.normalize.NormalizeSyncEngine;

import net.neoforged.bus.api.SubscribeEvent;

import top.theillusivec4.curios.api.event.CurioChangeEvent;

public final class CuriosCompatEvents {

    private CuriosCompatEvents() {}

    @SubscribeEvent
    public static void onCurioChange(CurioChangeEvent event) {
        NormalizeSyncEngine.schedule(event.getEntity());
    }
}
