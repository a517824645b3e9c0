package com.normelia.fusedcritical.compat.l2tabs;

import net.minecraft.core.registries.Registries;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.datamaps.DataMapsUpdatedEvent;

/**
 * Soft-dependency entry point for {@code l2tabs}: only acts when l2tabs is installed.
 */
public final class L2TabsCompat {

    public static final String MODID = "l2tabs";

    private L2TabsCompat() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    /**
     * On a server reload, reshapes the l2tabs attribute display data map for the crit
     * attributes.
     */
    public static void onDataMapsUpdated(DataMapsUpdatedEvent event) {
        // Returning here keeps L2TabsCritDisplay, which uses l2tabs types, from being called when
        // l2tabs is absent.
        if (!isLoaded()) return;
        // Client sync updates are skipped; only a server reload reshapes the data map.
        if (event.getCause() != DataMapsUpdatedEvent.UpdateCause.SERVER_RELOAD) return;

        event.ifRegistry(Registries.ATTRIBUTE, L2TabsCritDisplay::apply);
    }
}
