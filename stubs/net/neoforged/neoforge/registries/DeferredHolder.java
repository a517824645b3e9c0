// Stand-in for NeoForge's DeferredHolder: an entry named now, bound when its registry is filled.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceLocation id;
    private T value;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public T get() {
        // An unbound entry throws IllegalStateException here, where NeoForge throws
        // NullPointerException.
        if (value == null) throw new IllegalStateException("Registry entry not present yet: " + id);
        return value;
    }

    @Override
    public R value() {
        return get();
    }
}
