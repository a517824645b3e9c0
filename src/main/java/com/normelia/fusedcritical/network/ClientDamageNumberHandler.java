/*
 * Spawns a floating damage-number particle over the entity named in a received packet, running
 * after ClientboundDamageNumberPacket.handle queues it onto the client thread. The entity is
 * looked up by network id in the current client level, so an entity not loaded locally shows
 * nothing. Numbers from non-player attackers appear only within 64 blocks of the local player;
 * player-caused numbers are always shown.
 */
package com.normelia.fusedcritical.network;

import com.normelia.fusedcritical.client.DamageNumberParticle;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientDamageNumberHandler {

    private static final double NON_PLAYER_RANGE = 64.0D;
    /**
     * Squared so it can be compared directly with distanceToSqr, which avoids a square root: 64 *
     * 64 = 4096.
     */
    private static final double NON_PLAYER_RANGE_SQR = NON_PLAYER_RANGE * NON_PLAYER_RANGE;

    private ClientDamageNumberHandler() {
    }

    static void handle(ClientboundDamageNumberPacket payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        Entity target = mc.level.getEntity(payload.entityId());
        if (target == null) {
            return;
        }
        // Only non-player hits are range-limited, and they need a local player to measure from.
        if (!payload.attackerIsPlayer()) {
            Player localPlayer = mc.player;
            if (localPlayer == null) {
                return;
            }
            if (localPlayer.distanceToSqr(target) > NON_PLAYER_RANGE_SQR) {
                return;
            }
        }
        // getY is the entity's base, so the number starts 0.6 blocks above its feet.
        double spawnY = target.getY() + 0.6D;
        mc.particleEngine.add(new DamageNumberParticle(mc.level,
                target.getX(), spawnY, target.getZ(),
                payload.amount(), payload.tier()));
    }
}
