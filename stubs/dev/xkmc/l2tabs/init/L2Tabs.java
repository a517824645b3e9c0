// Stand-in for L2 Tabs' L2Tabs: the attribute display data map.
package dev.xkmc.l2tabs.init;

import dev.xkmc.l2tabs.init.data.AttrDispEntry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class L2Tabs {
    public static final DataMapReg<Attribute, AttrDispEntry> ATTRIBUTE_ENTRY = new DataMapReg<>(
            new DataMapType<>(Registries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("l2tabs", "attribute_entry")));

    private L2Tabs() {
    }

    public record DataMapReg<R, T>(DataMapType<R, T> reg) {
    }
}
