package com.normelia.fusedcritical.detect;

import com.normelia.fusedcritical.config.FusedConfig;

import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

/**
 * Scans the attribute registry for crit-related attributes by name pattern. An attribute is
 * considered when its path contains a crit stem and it is not scan-blacklisted; it is then
 * bucketed as rate if it has a rate hint, otherwise as damage if it has a damage hint.
 */
public final class CritAttributeDetector {

    private CritAttributeDetector() {
    }

    // crit / cri_ / luck_hit / luckhit stems.
    private static final String[] CRIT_STEMS = {"crit", "cri_", "luck_hit", "luckhit"};

    // rate-like path hints
    private static final String[] RATE_WORDS = {"chance", "rate", "prob"};

    // damage-magnitude path hints
    private static final String[] DAMAGE_WORDS = {"damage", "dmg", "amplifier", "multiplier", "mult", "bonus"};

    /**
     * Scan result: attributes routed into rate and damage buckets.
     *
     * @param rate   attribute ids matching crit-stem + rate words
     * @param damage attribute ids matching crit-stem + damage words
     */
    public record Result(List<String> rate, List<String> damage) {
    }

    /**
     * Walk the registry and bucket every crit-related attribute by pattern.
     * Returns immutable lists sorted by id for stable output.
     */
    public static Result scan() {
        SortedSet<String> rate = new TreeSet<>();
        SortedSet<String> damage = new TreeSet<>();

        // Only the path is matched, so words in the namespace never count; the namespace check
        // below is the sole exception.
        for (Attribute attr : BuiltInRegistries.ATTRIBUTE) {
            ResourceLocation id = BuiltInRegistries.ATTRIBUTE.getKey(attr);
            if (id == null) {
                continue;
            }
            if ("fusedcritical".equals(id.getNamespace())) {
                // Skip our own attributes.
                continue;
            }
            // Locale.ROOT keeps the lowercasing independent of the default locale.
            String path = id.getPath().toLowerCase(Locale.ROOT);
            if (!hasAny(path, CRIT_STEMS)) {
                continue;
            }
            // The blacklist is checked against the lowercased path, not the full id.
            if (FusedConfig.isScanBlacklisted(path)) {
                continue;
            }
            // Rate wins over damage: a path such as "crit_chance_bonus" holds both "chance" and
            // "bonus" and lands only in rate. A crit path with neither hint is dropped.
            if (hasAny(path, RATE_WORDS)) {
                rate.add(id.toString());
            } else if (hasAny(path, DAMAGE_WORDS)) {
                damage.add(id.toString());
            }
        }

        // The TreeSets remove duplicates and sort by the full id string; List.copyOf gives
        // unmodifiable lists.
        return new Result(List.copyOf(rate), List.copyOf(damage));
    }

    /**
     * Plain substring test, so "mult" also matches any path containing "multiplier", and stems may
     * match inside longer words.
     */
    private static boolean hasAny(String path, String[] words) {
        for (String word : words) {
            if (path.contains(word)) {
                return true;
            }
        }
        return false;
    }

}
