package com.normelia.fusedcritical.normalize;

import net.minecraft.resources.ResourceLocation;

/** Reserved fusedcritical:* modifier ids used by the Normalize migration. Both are filtered out when collecting a source's contribution. */
public final class FusedModifierIds {

    private FusedModifierIds() {
    }

    /** Zeroing modifier for source attributes. */
    public static final ResourceLocation FC_ZERO = ResourceLocation.fromNamespaceAndPath("fusedcritical", "crit_zero");

    /** Reserved migration modifier id. */
    public static final ResourceLocation FC_MIGRATE = ResourceLocation.fromNamespaceAndPath("fusedcritical", "crit_migrate");
}
