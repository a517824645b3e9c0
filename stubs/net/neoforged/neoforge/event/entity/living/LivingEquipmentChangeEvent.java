// Stand-in for NeoForge's LivingEquipmentChangeEvent: a living entity's gear changed.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingEquipmentChangeEvent extends LivingEvent {

    public LivingEquipmentChangeEvent(LivingEntity entity) {
        super(entity);
    }
}
