/*
 * Carries one damage number from server to client: the target's network entity id, the amount, a
 * tier value and whether a player dealt the hit. NetworkHandler registers TYPE, STREAM_CODEC and
 * handle as a play-to-client payload. Decoding yields a record whose handle passes it to
 * ClientDamageNumberHandler on the client's main thread.
 */
package com.normelia.fusedcritical.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClientboundDamageNumberPacket(int entityId, float amount, int tier,
                                            boolean attackerIsPlayer) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ClientboundDamageNumberPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("fusedcritical", "damage_number"));

    /**
     * Fields are written and read in this exact order and handed to the canonical constructor, so
     * reordering record components requires reordering these pairs; VAR_INT keeps small ids and
     * tiers short on the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundDamageNumberPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, ClientboundDamageNumberPacket::entityId,
                    ByteBufCodecs.FLOAT, ClientboundDamageNumberPacket::amount,
                    ByteBufCodecs.VAR_INT, ClientboundDamageNumberPacket::tier,
                    ByteBufCodecs.BOOL, ClientboundDamageNumberPacket::attackerIsPlayer,
                    ClientboundDamageNumberPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ClientboundDamageNumberPacket payload, IPayloadContext context) {
        // Payload handlers may run off the main thread, so the particle work is queued rather than
        // run here, since it touches the client level and particle engine.
        context.enqueueWork(() -> ClientDamageNumberHandler.handle(payload));
    }
}
