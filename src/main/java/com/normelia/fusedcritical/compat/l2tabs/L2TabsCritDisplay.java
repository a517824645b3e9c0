package com.normelia.fusedcritical.compat.l2tabs;

import com.normelia.fusedcritical.config.FusedConfig;
import com.normelia.fusedcritical.config.L2TabsDisplayMode;

import dev.xkmc.l2tabs.init.L2Tabs;
import dev.xkmc.l2tabs.init.data.AttrDispEntry;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Adjusts the l2tabs attribute display entries for the crit attributes according to
 * {@link FusedConfig#l2TabsCritDisplayMode}: REPLACE moves the l2damagetracker crit entries
 * onto the normalized attributes, APPEND adds entries for the normalized attributes if absent.
 */
public final class L2TabsCritDisplay {

    /** Legacy l2damagetracker crit attribute ids. */
    private static final ResourceLocation CRIT_RATE_ID =
            ResourceLocation.tryParse("l2damagetracker:crit_rate");
    private static final ResourceLocation CRIT_DAMAGE_ID =
            ResourceLocation.tryParse("l2damagetracker:crit_damage");

    /** Display order for entries added in {@link L2TabsDisplayMode#APPEND} mode. */
    private static final int APPEND_RATE_ORDER = 11001;
    /**
     * Used only with putIfAbsent, so an existing entry keeps its own order.
     */
    private static final int APPEND_DAMAGE_ORDER = 12001;

    private L2TabsCritDisplay() {}

    /**
     * Changes the l2tabs data map in place. It expects the attribute registry, which
     * onDataMapsUpdated passes in.
     */
    public static void apply(Registry<Attribute> registry) {
        Map<ResourceKey<Attribute>, AttrDispEntry> entries = registry.getDataMap(L2Tabs.ATTRIBUTE_ENTRY.reg());
        // An empty map means there are no display entries to move, and none are added either.
        if (entries.isEmpty()) return;

        // Any mode other than REPLACE or APPEND leaves the entries untouched.
        L2TabsDisplayMode mode = FusedConfig.l2TabsCritDisplayMode;
        if (mode == L2TabsDisplayMode.REPLACE) {
            replace(registry, entries);
        } else if (mode == L2TabsDisplayMode.APPEND) {
            append(registry, entries);
        }
    }

    private static void replace(Registry<Attribute> registry, Map<ResourceKey<Attribute>, AttrDispEntry> entries) {
        move(registry, entries, CRIT_RATE_ID, FusedConfig.normalizeRate());
        move(registry, entries, CRIT_DAMAGE_ID, FusedConfig.normalizeDamage());
    }

    /**
     * Removes the entry of the source attribute and, if one existed, puts it under the
     * destination attribute.
     */
    private static void move(Registry<Attribute> registry, Map<ResourceKey<Attribute>, AttrDispEntry> entries,
                             ResourceLocation srcId, Attribute dst) {
        // When no attribute is registered under the legacy id, there is nothing to move.
        Attribute src = BuiltInRegistries.ATTRIBUTE.get(srcId);
        if (src == null) return;

        Optional<ResourceKey<Attribute>> srcKey = registry.getResourceKey(src);
        if (srcKey.isEmpty()) return;
        // The legacy entry is removed before the destination is checked. If the destination is
        // null or has no key, the entry is dropped rather than put back.
        AttrDispEntry entry = entries.remove(srcKey.get());
        if (entry == null) return;

        if (dst == null) return;
        // put overwrites any entry the destination attribute already had.
        registry.getResourceKey(dst).ifPresent(key -> entries.put(key, entry));
    }

    /**
     * Adds crit chance/damage as display entries only where no entry already exists for them.
     */
    private static void append(Registry<Attribute> registry, Map<ResourceKey<Attribute>, AttrDispEntry> entries) {
        addIfAbsent(registry, entries, FusedConfig.normalizeRate(), APPEND_RATE_ORDER);
        addIfAbsent(registry, entries, FusedConfig.normalizeDamage(), APPEND_DAMAGE_ORDER);
    }

    private static void addIfAbsent(Registry<Attribute> registry, Map<ResourceKey<Attribute>, AttrDispEntry> entries,
                                    Attribute attr, int order) {
        if (attr == null) return;
        // An entry that already exists for the attribute is kept unchanged.
        registry.getResourceKey(attr).ifPresent(key ->
                entries.putIfAbsent(key, new AttrDispEntry(true, order, 0.0)));
    }
}
