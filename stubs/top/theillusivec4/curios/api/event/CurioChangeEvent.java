// Stand-in for Curios' CurioChangeEvent: an item in a curio slot of a living entity changed.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

public class CurioChangeEvent extends LivingEvent {

    public CurioChangeEvent(LivingEntity entity) {
        super(entity);
    }
}
