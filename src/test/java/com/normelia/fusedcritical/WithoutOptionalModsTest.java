/*
 * Starts the mod with neither curios nor l2tabs among the loaded mods and checks that events tied
 * to them have no effect. A curio change does not schedule the player, and a data map reload
 * leaves the l2tabs attribute display map as it was.
 */
package com.normelia.fusedcritical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.normelia.fusedcritical.attribute.FusedAttributes;

import dev.xkmc.l2tabs.init.L2Tabs;
import dev.xkmc.l2tabs.init.data.AttrDispEntry;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.datamaps.DataMapsUpdatedEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import top.theillusivec4.curios.api.event.CurioChangeEvent;

/** Neither curios nor l2tabs installed. */
class WithoutOptionalModsTest {
    @TempDir
    static Path gameDir;
    static Holder<Attribute> rate;

    @BeforeAll
    static void start() throws Exception {
        rate = TestGame.attribute("l2damagetracker:crit_rate");
        DefaultAttributes.builder(EntityType.PLAYER).add(rate);
        // No optional mod ids are passed, unlike NormalizeTest, which passes curios.
        StandInLoader.start(gameDir);
    }

    @Test
    void curioChangeIsNotListenedTo() {
        Player player = TestGame.spawn(new Player(TestGame.LEVEL), 0);
        // This tick handles the join, so the charm added after it could only be moved by a handled
        // curio event; 0.05 means it was not.
        TestGame.LEVEL.tick();
        player.getAttribute(rate).addTransientModifier(TestGame.modifier("curio:charm", 0.1));
        NeoForge.EVENT_BUS.post(new CurioChangeEvent(player));
        TestGame.LEVEL.tick();
        assertEquals(0.05, player.getAttribute(FusedAttributes.CRIT_CHANCE).getValue(), 1e-9);
    }

    @Test
    void l2TabsMapIsLeftAlone() {
        // Fills the l2tabs display map for the rate attribute by hand, then posts a server reload;
        // the entry must come back unchanged.
        Map<ResourceKey<Attribute>, AttrDispEntry> map = BuiltInRegistries.ATTRIBUTE.getDataMap(L2Tabs.ATTRIBUTE_ENTRY.reg());
        ResourceKey<Attribute> key = BuiltInRegistries.ATTRIBUTE.getResourceKey(rate.value()).orElseThrow();
        map.put(key, new AttrDispEntry(true, 100, 0));
        NeoForge.EVENT_BUS.post(new DataMapsUpdatedEvent(BuiltInRegistries.ATTRIBUTE,
                DataMapsUpdatedEvent.UpdateCause.SERVER_RELOAD));
        assertEquals(Map.of(key, new AttrDispEntry(true, 100, 0)), map);
    }
}
