/*
 * Helpers the test classes share: registering other mods' attributes, making additive modifiers,
 * spawning into one static server level, and writing, reading and editing the mod's TOML config.
 * writeConfig takes the game directory for use before the loader starts. The other config helpers
 * find the file through FMLPaths.CONFIGDIR.
 */
package com.normelia.fusedcritical;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInLoader;

/** What the tests do around the mod: other mods' attributes, a server level, config edits. */
final class TestGame {
    /**
     * Static, so all tests in one run share this level and its entities.
     */
    static final Level LEVEL = new Level(false);

    private TestGame() {
    }

    static Holder<Attribute> attribute(String id) {
        Attribute attribute = new RangedAttribute("attribute." + id, 0.0, 0.0, 10000.0);
        return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(
                Registry.register(BuiltInRegistries.ATTRIBUTE, ResourceLocation.tryParse(id), attribute));
    }

    /**
     * ADD_VALUE, so the amount adds straight onto the base value.
     */
    static AttributeModifier modifier(String id, double amount) {
        return new AttributeModifier(ResourceLocation.tryParse(id), amount, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Only x varies; every spawn sits at y 64, z 0.
     */
    static <T extends Entity> T spawn(T entity, double x) {
        entity.setPos(x, 64, 0);
        LEVEL.addFreshEntity(entity);
        return entity;
    }

    static void writeConfig(Path gameDir, String text) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/fusedcritical-common.toml"), text);
    }

    static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve("fusedcritical-common.toml");
    }

    static CommentedFileConfig openConfig() {
        // sync() makes save() wait for the write to finish, so the write is complete before edit
        // asks for a reload.
        CommentedFileConfig file = CommentedFileConfig.builder(configFile()).sync().preserveInsertionOrder().build();
        file.load();
        return file;
    }

    /** Edits one key of the config file, then lets the loader reload it as the host does. */
    static void edit(StandInLoader loader, String key, Object value) {
        try (CommentedFileConfig file = openConfig()) {
            file.set(key, value);
            file.save();
        }
        // The config is reloaded only after the file has been saved and closed.
        loader.reloadConfigs();
    }
}
