// Stand-in for Minecraft's DefaultAttributes: the living entity types and what each carries.
// builder(type) is how the stand-in game and other mods give a type its attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> SUPPLIERS = new LinkedHashMap<>();

    static {
        builder(EntityType.PLAYER);
        builder(EntityType.ZOMBIE);
    }

    private DefaultAttributes() {
    }

    public static AttributeSupplier.Builder builder(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.computeIfAbsent(type, t -> AttributeSupplier.builder());
    }

    /** The living types with their builders, as EntityAttributeModificationEvent receives them. */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders() {
        return SUPPLIERS;
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return builder(type).build();
    }
}
