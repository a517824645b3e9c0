// Stand-in for FML's ModConfig: one config file of a mod, read with night-config's TOML support,
// corrected against its spec and written back when that changed it.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final IConfigSpec spec;
    private final String fileName;
    private CommentedFileConfig file;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.spec = spec;
        this.fileName = container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /** Reads the file in {@code configDir} (an absent file reads as empty) and hands it to the spec. */
    public void load(Path configDir) {
        if (file == null) {
            try {
                Files.createDirectories(configDir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            file = CommentedFileConfig.builder(configDir.resolve(fileName), TomlFormat.instance())
                    .sync().preserveInsertionOrder().build();
        }
        file.load();
        if (spec.correct(file)) file.save();
        spec.acceptConfig(file);
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
