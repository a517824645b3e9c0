// Stand-in for NeoForge's MobEffectEvent: an effect was added to, removed from or ran out on a
// living entity.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectEvent extends LivingEvent {

    public MobEffectEvent(LivingEntity entity) {
        super(entity);
    }

    public static class Added extends MobEffectEvent {
        public Added(LivingEntity entity) {
            super(entity);
        }
    }

    public static class Remove extends MobEffectEvent {
        public Remove(LivingEntity entity) {
            super(entity);
        }
    }

    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity) {
            super(entity);
        }
    }
}
