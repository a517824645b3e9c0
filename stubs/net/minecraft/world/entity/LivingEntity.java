// Stand-in for Minecraft's LivingEntity: attributes from its type, health, and the host's damage path.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health = 20.0F;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public float getHealth() {
        return health;
    }

    /**
     * The incoming event (listeners may change the amount or cancel), the damage applied, the post
     * event with the damage dealt, then the death event once health runs out.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || health <= 0) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        float damage = incoming.getAmount();
        health -= damage;
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, damage));
        if (health <= 0) NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        return true;
    }
}
