// Stand-in for Minecraft's Level: a side flag and the entities in it. Adding, removing and ticking
// entities post the events the host posts.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class Level {
    public final boolean isClientSide;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** One game tick: each entity ticks, then EntityTickEvent.Post is posted for it. */
    public void tick() {
        for (Entity entity : List.copyOf(entities.values())) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
    }
}
