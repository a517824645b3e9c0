package com.normelia.fusedcritical.compat.curios;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Soft-dependency entry point for {@code curios}: only acts when curios is installed.
 */
public final class CuriosCompat {

    public static final String MODID = "curios";

    private CuriosCompat() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    /**
     * Registers {@link CuriosCompatEvents} on the game bus when curios is installed. Without curios
     * this returns before any class that uses curios types is touched.
     */
    public static void tryInstall() {
        if (!isLoaded()) return;
        NeoForge.EVENT_BUS.register(CuriosCompatEvents.class);
    }
}
