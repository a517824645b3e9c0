// Stand-in for NeoForge's DataMapsUpdatedEvent (game bus): a registry's data maps were reloaded on
// the server or synced to a client.
package net.neoforged.neoforge.registries.datamaps;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class DataMapsUpdatedEvent extends Event {
    private final Registry<?> registry;
    private final UpdateCause cause;

    public DataMapsUpdatedEvent(Registry<?> registry, UpdateCause cause) {
        this.registry = registry;
        this.cause = cause;
    }

    public UpdateCause getCause() {
        return cause;
    }

    @SuppressWarnings("unchecked")
    public <T> void ifRegistry(ResourceKey<Registry<T>> key, Consumer<Registry<T>> consumer) {
        if (registry.key().equals(key)) consumer.accept((Registry<T>) registry);
    }

    public enum UpdateCause {
        CLIENT_SYNC,
        SERVER_RELOAD
    }
}
