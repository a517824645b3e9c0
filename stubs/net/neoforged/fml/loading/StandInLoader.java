// Stand-in for the NeoForge/FML loader; the host program is not available here. It does the host's
// part for the one mod on the class path and no more: reads its id from META-INF/neoforge.mods.toml,
// builds the buses, registers its @EventBusSubscriber classes, constructs its @Mod class, fills the
// registries, posts the mod bus setup events, loads its configs and starts the server.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Handles a single mod and posts each event once, in one fixed order, on one thread.
 */
public final class StandInLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static boolean started;

    private final ModContainer container;

    private StandInLoader(ModContainer container) {
        this.container = container;
    }

    /**
     * Starts the game once per process, with its folder at {@code gameDir} (configs in its
     * {@code config} folder) and the given other mods installed.
     */
    public static synchronized StandInLoader start(Path gameDir, String... installedMods) throws Exception {
        if (started) throw new IllegalStateException("The game starts once per process");
        started = true;
        URL modsToml = StandInLoader.class.getClassLoader().getResource(MODS_TOML);
        if (modsToml == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        String modId = readModId(modsToml);
        Set<String> mods = new HashSet<>(List.of(installedMods));
        mods.addAll(List.of(modId, "neoforge", "minecraft"));
        ModList.of(mods);
        FMLPaths.loadAbsolutePaths(gameDir);

        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, modBus);
        Class<?> modClass = null;
        for (Class<?> type : annotatedClasses(Path.of(modsToml.toURI()).getParent().getParent())) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // A subscriber with an empty modid is skipped here, whereas FML assigns it to the mod
            // its file belongs to.
            if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = type;
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class for " + modId);
        // Only a public (IEventBus, ModContainer) constructor is accepted here; FML also accepts
        // other parameter combinations, such as one that takes the Dist.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);

        for (Registry<?> registry : List.of(BuiltInRegistries.ATTRIBUTE, BuiltInRegistries.ENTITY_TYPE,
                NeoForgeRegistries.ATTACHMENT_TYPES)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new EntityAttributeModificationEvent(DefaultAttributes.builders()));
        modBus.post(new RegisterPayloadHandlersEvent());
        StandInLoader loader = new StandInLoader(container);
        // Every registered config, client and server ones included, loads here from the one config
        // folder; FML loads server configs per world when a server starts.
        loader.loadConfigs(false);
        List<Runnable> mainThreadWork = new ArrayList<>();
        modBus.post(new FMLCommonSetupEvent(mainThreadWork::add));
        mainThreadWork.forEach(Runnable::run);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        return loader;
    }

    /** Reads each config file again, as the host does when one changes on disk. */
    public void reloadConfigs() {
        // Reloads, and posts Reloading for, every config, not only the one file whose change FML's
        // watcher noticed.
        loadConfigs(true);
    }

    private void loadConfigs(boolean reload) {
        for (ModConfig config : container.getConfigs()) {
            config.load(FMLPaths.CONFIGDIR.get());
            container.getEventBus().post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
        }
    }

    private static String readModId(URL modsToml) throws IOException {
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            return mods.get(0).get("modId");
        }
    }

    /** The classes under {@code root} that carry @Mod or @EventBusSubscriber, found without running them. */
    private static List<Class<?>> annotatedClasses(Path root) throws IOException {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                if (!bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")
                        && !bytes.contains("Lnet/neoforged/fml/common/Mod;")) {
                    continue;
                }
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                try {
                    found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            StandInLoader.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return found;
    }
}
