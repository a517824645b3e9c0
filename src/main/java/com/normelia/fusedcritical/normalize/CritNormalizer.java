package com.normelia.fusedcritical.normalize;

import com.normelia.fusedcritical.config.FusedConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class CritNormalizer {

    /**
     * With ADD_MULTIPLIED_TOTAL the final value is multiplied by (1 + -1) = 0, e.g. 0.25 becomes
     * 0.
     */
    private static final double ZERO_AMOUNT = -1.0;

    private CritNormalizer() {
    }

    /**
     * Migrate all crit-rate / crit-damage source attributes' modifiers into their
     * configured normalize_rate / normalize_damage targets, then zero the originals.
     */
    public static void normalize(LivingEntity entity) {
        if (entity == null) {
            return;
        }
        if (!FusedConfig.hasAnySource()) {
            return;
        }
        // Rate runs before damage. Each pass uses its own sources, target and conversion factor.
        migrate(entity, FusedConfig.critRate(), FusedConfig.normalizeRate(), FusedConfig::rateConversionOf);
        migrate(entity, FusedConfig.critDamage(), FusedConfig.normalizeDamage(), FusedConfig::damageConversionOf);
    }

    /**
     * Snapshot -> migrate -> clear. For every source in {@code srcs}:
     * 1. retract whatever it already migrated into target,
     * 2. collect its current modifiers (filtering our own fusedcritical: entries),
     * 3. scale each amount by the source's conversion factor,
     * 4. add to target's instance under the same id, or a crit_migrate id if that one is taken,
     * 5. zero the source with fusedcritical:crit_zero (replaced, never duplicated).
     * Targets with no instance are skipped entirely.
     */
    private static int migrate(LivingEntity entity, Set<Attribute> srcs, Attribute target,
                               ToDoubleFunction<Attribute> conversion) {
        // An empty source set returns before the attachment is created.
        if (srcs.isEmpty()) {
            return 0;
        }
        CritNormalizeData data = CritNormalizeAttachments.get(entity);
        Holder<Attribute> targetHolder = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(target);
        // A missing target returns before any source is touched, so sources are neither migrated
        // nor zeroed.
        if (!entity.getAttributes().hasAttribute(targetHolder)) {
            return 0;
        }
        AttributeInstance targetInstance = entity.getAttribute(targetHolder);
        if (targetInstance == null) {
            return 0;
        }
        Map<Attribute, Map<ResourceLocation, ResourceLocation>> perSourceMap =
                data.migration().computeIfAbsent(target, k -> new HashMap<>());
        int totalMigrated = 0;
        for (Attribute src : srcs) {
            Map<ResourceLocation, ResourceLocation> idMap = perSourceMap.computeIfAbsent(src, k -> new HashMap<>());
            // retract previously migrated modifiers before re-adding them
            for (ResourceLocation oldMid : idMap.values()) {
                targetInstance.removeModifier(oldMid);
            }
            idMap.clear();

            // Collected after the retract, but the source's own modifiers were never touched, so
            // the snapshot reflects its current gear and effects.
            List<AttributeModifier> snapshot = ContributionCalc.collect(entity, src);
            double k = conversion.applyAsDouble(src);
            for (AttributeModifier mod : snapshot) {
                ResourceLocation mid = mod.id();
                // The copy reuses the source modifier's id. If the target already has that id,
                // from another source or its own, the copy takes an id made of the source's and
                // the modifier's ids instead. Example: two sources both carrying id X put X and
                // fusedcritical:crit_migrate/<second source>/X on the target.
                if (targetInstance.hasModifier(mid)) {
                    ResourceLocation srcId = BuiltInRegistries.ATTRIBUTE.getKey(src);
                    mid = FusedModifierIds.FC_MIGRATE.withSuffix("/" + srcId.getNamespace() + "/" + srcId.getPath()
                            + "/" + mid.getNamespace() + "/" + mid.getPath());
                }
                if (!targetInstance.hasModifier(mid)) {
                    // Example: amount 0.05 with k = 100 becomes 5.0 on the target, with the same
                    // operation.
                    targetInstance.addTransientModifier(new AttributeModifier(mid, mod.amount() * k, mod.operation()));
                    idMap.put(mod.id(), mid);
                    totalMigrated++;
                }
            }
            // Zeroing runs even when nothing migrated, so the source's base value is suppressed
            // too.
            zeroOut(entity, src);
        }
        // drop the per-target map if it is empty
        if (perSourceMap.isEmpty()) {
            data.migration().remove(target);
        }
        return totalMigrated;
    }

    /** Drop all migration records for an entity (e.g. on death). Does not undo modifiers. */
    public static void clear(LivingEntity entity) {
        // Only the ledger is cleared. A later normalize finds the old ids still on the target and
        // copies the sources again under crit_migrate ids beside them.
        CritNormalizeAttachments.get(entity).migration().clear();
    }

    /** Set the source's fusedcritical:crit_zero to -1 ADD_MULTIPLIED_TOTAL (existing entry replaced, never duplicated). */
    private static void zeroOut(LivingEntity entity, Attribute src) {
        AttributeInstance inst = instanceOf(entity, src);
        if (inst == null) {
            return;
        }
        // AttributeInstance rejects adding an id that is already present, so the old entry is
        // removed first.
        inst.removeModifier(FusedModifierIds.FC_ZERO);
        inst.addTransientModifier(new AttributeModifier(FusedModifierIds.FC_ZERO, ZERO_AMOUNT,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    /** Safely look up the attribute instance by the holder on entity; returns null when missing. */
    private static AttributeInstance instanceOf(LivingEntity entity, Attribute attr) {
        Holder<Attribute> holder = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attr);
        return entity.getAttributes().hasAttribute(holder) ? entity.getAttribute(holder) : null;
    }
}
