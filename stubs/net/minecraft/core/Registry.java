// Stand-in for Minecraft's Registry (as a plain mapped registry): ids to values both ways, plus one
// mutable map per data map type.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new HashMap<>();
    private final Map<DataMapType<T, ?>, Map<ResourceKey<T>, ?>> dataMaps = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, value);
        registry.idOf.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public T get(ResourceLocation id) {
        return id == null ? null : byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return idOf.get(value);
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(idOf.get(value)).map(id -> ResourceKey.create(key, id));
    }

    /**
     * Always direct here; Minecraft returns the value's registered reference holder when it has
     * one.
     */
    public Holder<T> wrapAsHolder(T value) {
        return Holder.direct(value);
    }

    @SuppressWarnings("unchecked")
    public <A> Map<ResourceKey<T>, A> getDataMap(DataMapType<T, A> type) {
        // Creates a mutable map on first use; NeoForge gives an empty immutable map for a type
        // with no data.
        return (Map<ResourceKey<T>, A>) dataMaps.computeIfAbsent(type, t -> new LinkedHashMap<>());
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
