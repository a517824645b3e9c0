// Stand-in for FML's ModList: answers which mods are installed, as the run says.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static ModList instance = new ModList(Set.of());

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = Set.copyOf(modIds);
    }

    public static ModList get() {
        return instance;
    }

    public static void of(Set<String> installedModIds) {
        instance = new ModList(installedModIds);
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
