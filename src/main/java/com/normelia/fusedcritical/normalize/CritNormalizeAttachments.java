package com.normelia.fusedcritical.normalize;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Registers the CritNormalizeData attachment. Attaches to LivingEntity — each entity tracks
 * the migrations it has applied. Not serialized and not copied on death: the migration is
 * transient.
 */
public final class CritNormalizeAttachments {

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "fusedcritical");

    /**
     * No serializer is set, so the ledger does not survive save and load.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CritNormalizeData>> CRIT_NORMALIZE =
            ATTACHMENTS.register("crit_normalize",
                    () -> AttachmentType.<CritNormalizeData>builder(CritNormalizeData::new).build());

    private CritNormalizeAttachments() {
    }

    /**
     * getData creates and attaches an empty ledger on first access, so this never yields an absent
     * ledger.
     */
    public static CritNormalizeData get(LivingEntity entity) {
        return entity.getData(CRIT_NORMALIZE.get());
    }
}
