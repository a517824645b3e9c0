// Stand-in for NeoForge's PacketDistributor. The one client lives in this process: a payload for it
// is encoded with its registered codec, decoded and handed to its registered handler, whose queued
// work runs at once.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static final IPayloadContext CLIENT_CONTEXT = task -> {
        task.run();
        return CompletableFuture.completedFuture(null);
    };

    private PacketDistributor() {
    }

    /** Sent to the client when one is connected; it tracks every entity of the server. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload) {
        if (Minecraft.getInstance().level == null) return;
        deliver(payload, PayloadRegistrar.toClient(payload.type().id()));
    }

    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload,
                                                               PayloadRegistrar.Registration<T> registration) {
        if (registration == null) {
            throw new IllegalStateException("Unknown payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        @SuppressWarnings("unchecked")
        T typed = (T) payload;
        registration.codec().encode(buffer, typed);
        registration.handler().handle(registration.codec().decode(buffer), CLIENT_CONTEXT);
    }
}
