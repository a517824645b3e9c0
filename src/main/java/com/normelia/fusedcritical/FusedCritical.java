/*
 * Mod entry point: the constructor hooks up setup, networking, the attribute and attachment
 * registers and this instance's game-bus handlers, then registers the common config. Common setup
 * defers config seeding and then the Curios integration onto the main thread.
 */
package com.normelia.fusedcritical;

import com.mojang.logging.LogUtils;
import com.normelia.fusedcritical.attribute.FusedAttributes;
import com.normelia.fusedcritical.compat.curios.CuriosCompat;
import com.normelia.fusedcritical.config.ConfigSeeder;
import com.normelia.fusedcritical.config.FusedConfig;
import com.normelia.fusedcritical.network.NetworkHandler;
import com.normelia.fusedcritical.normalize.CritNormalizeAttachments;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(FusedCritical.MODID)
public class FusedCritical {
    public static final String MODID = "fusedcritical";
    private static final Logger LOGGER = LogUtils.getLogger();

    public FusedCritical(IEventBus modEventBus, ModContainer modContainer) {
        // capture config state before FusedConfig.SPEC is registered
        ConfigSeeder.captureConfigStateBeforeLoad();
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(NetworkHandler::register);
        // The deferred registers are bound to the mod bus during construction, so their entries
        // exist when the registries are built.
        FusedAttributes.ATTRIBUTES.register(modEventBus);
        CritNormalizeAttachments.ATTACHMENTS.register(modEventBus);
        // Registering the instance rather than the class is what lets the non-static
        // onServerStarting handler receive events.
        NeoForge.EVENT_BUS.register(this);
        modContainer.registerConfig(ModConfig.Type.COMMON, FusedConfig.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // The queued work runs on the main thread after parallel setup, in order: seeding first,
        // then the Curios install.
        event.enqueueWork(() -> {
            ConfigSeeder.seedIfNeeded();
            CuriosCompat.tryInstall();
        });
        LOGGER.info("HELLO FROM COMMON SETUP");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }
}
