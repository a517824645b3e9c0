/*
 * Registers the damage-number payload and sends it from the server. register must run during the
 * payload registration event before any packet is sent. sendDamageNumber builds the packet from
 * the target's id and the attacker's type, and the distributor delivers it to every tracking
 * player and to the target if it is a player.
 */
package com.normelia.fusedcritical.network;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class NetworkHandler {

    /**
     * Both sides must register the same protocol string for this payload channel to be accepted.
     */
    private static final String PROTOCOL = "1";

    private NetworkHandler() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar(PROTOCOL);
        registrar.playToClient(
                ClientboundDamageNumberPacket.TYPE,
                ClientboundDamageNumberPacket.STREAM_CODEC,
                ClientboundDamageNumberPacket::handle);
    }

    /**
     * Broadcasts a floating damage number to every player tracking {@code target} (and to the
     * target itself if it's a player).
     */
    public static void sendDamageNumber(LivingEntity target, float amount, int tier, LivingEntity attacker) {
        // A null attacker is not a Player, so environmental damage is marked as non-player and
        // gets the client's range limit.
        boolean attackerIsPlayer = attacker instanceof Player;
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target,
                new ClientboundDamageNumberPacket(target.getId(), amount, tier, attackerIsPlayer));
    }
}
