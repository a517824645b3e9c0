/*
 * Registers crit chance and crit damage as client-synced percentage attributes and attaches both
 * to every living entity type through the attribute modification event, so any living entity
 * carries them with their defaults.
 */
package com.normelia.fusedcritical.attribute;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.PercentageAttribute;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(modid = com.normelia.fusedcritical.FusedCritical.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class FusedAttributes {

    private FusedAttributes() {
    }

    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(Registries.ATTRIBUTE, com.normelia.fusedcritical.FusedCritical.MODID);

    /**
     * Defaults to 0.05, and values are clamped to the range 0 through 10240.
     */
    public static final DeferredHolder<Attribute, Attribute> CRIT_CHANCE =
            ATTRIBUTES.register("crit_chance", () -> new PercentageAttribute(
                    "attribute.fusedcritical.crit_chance", 0.05, 0.0, 10240.0).setSyncable(true));

    /**
     * Defaults to 1.5 with a floor of 1.0, so the stored multiplier never drops below 1.
     */
    public static final DeferredHolder<Attribute, Attribute> CRIT_DAMAGE =
            ATTRIBUTES.register("crit_damage", () -> new PercentageAttribute(
                    "attribute.fusedcritical.crit_damage", 1.5, 1.0, 10240.0).setSyncable(true));

    @SubscribeEvent
    public static void onModifyAttributes(EntityAttributeModificationEvent event) {
        // The event lists each entity type that has an attribute map, so both attributes reach all
        // living types.
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            event.add(type, CRIT_CHANCE);
            event.add(type, CRIT_DAMAGE);
        }
    }
}
