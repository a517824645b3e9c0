// Example program, outside the mod's jar: plays the game around the mod. It registers other mods'
// attributes and a living entity type, says which optional mods are installed, starts the mod through
// the stand-in loader with its game folder under target/, then runs each job and prints the result.
package example;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.normelia.fusedcritical.attribute.FusedAttributes;
import com.normelia.fusedcritical.config.FusedConfig;

import dev.xkmc.l2tabs.init.L2Tabs;
import dev.xkmc.l2tabs.init.data.AttrDispEntry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.PercentageAttribute;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapsUpdatedEvent;

import top.theillusivec4.curios.api.event.CurioChangeEvent;

/**
 * Every helper works on the three shared objects below: the client that records particles and
 * drawn text, a camera to render from, and the one server-side level all entities join.
 */
public final class PlayExample {
    private static final Minecraft CLIENT = Minecraft.getInstance();
    private static final Camera CAMERA = new Camera();
    private static final Level LEVEL = new Level(false);

    private PlayExample() {
    }

    public static void main(String[] args) throws Exception {
        Holder<Attribute> critRate = attribute("l2damagetracker:crit_rate");
        Holder<Attribute> critDamage = attribute("l2damagetracker:crit_damage");
        Holder<Attribute> cataclysm = attribute("cataclysm:additional_critical_damage");
        // Both ids have "crit" in them, but the seeding leaves them out: the reduction one is
        // blacklisted and crit_power has no rate or damage hint, as FirstStartTest checks.
        attribute("somemod:crit_damage_reduction");
        attribute("somemod:crit_power");
        // The default config hides damage numbers for this entity id, so a hit on it later shows
        // damage taken but no number.
        EntityType<LivingEntity> dummy = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                id("dummmmmmy:target_dummy"), new EntityType<>());
        // No attributes are added here; the crit attributes the target needs come from the mod's
        // start, which adds them to every living type.
        DefaultAttributes.builder(dummy);
        // The player carries the three foreign attributes, so the wearer below has instances to
        // hold the ring, gloves, charm and amulet modifiers.
        DefaultAttributes.builder(EntityType.PLAYER).add(critRate).add(critDamage).add(cataclysm);

        Path gameDir = Path.of("target", "example-game");
        // Deleting the folder makes every run a first start; without it the config saved at the
        // end of the last run (APPEND, nothing hidden) would be loaded instead of the defaults.
        deleteTree(gameDir);
        System.out.println("== Start: installed curios, l2tabs; game folder " + gameDir);
        // Reporting curios as installed lets CuriosCompat register its handlers, which the Curios
        // step needs; l2tabs turns on the display map handling used by reloadTabs.
        StandInLoader loader = StandInLoader.start(gameDir, "curios", "l2tabs");
        for (var holder : List.of(FusedAttributes.CRIT_CHANCE, FusedAttributes.CRIT_DAMAGE)) {
            PercentageAttribute a = (PercentageAttribute) holder.get();
            // Expected from FirstStartTest: chance 0.05 in [0, 10240] and damage 1.5 in [1,
            // 10240].
            System.out.printf("%s default %s range [%s, %s]%n", holder.getId(), a.getDefaultValue(), a.getMinValue(), a.getMaxValue());
        }
        Path configFile = FMLPaths.CONFIGDIR.get().resolve("fusedcritical-common.toml");
        System.out.println(Files.readString(configFile));

        System.out.println("== Seeding: attributes registered " + ids(BuiltInRegistries.ATTRIBUTE));
        // The ids go into TreeSets so they print sorted.
        System.out.println("critRateIds " + new TreeSet<>(FusedConfig.critRateIds)
                + ", critDamageIds " + new TreeSet<>(FusedConfig.critDamageIds));

        System.out.println("== Config: damageConversion " + FusedConfig.damageConversion
                + ", cataclysm factor " + FusedConfig.damageConversionOf(cataclysm.value())
                + ", target dummy hidden " + FusedConfig.isDamageNumberHidden("dummmmmmy:target_dummy")
                + ", display mode " + FusedConfig.l2TabsCritDisplayMode);

        // The client level has to exist before spawn, which adds each entity to it as well as to
        // LEVEL.
        CLIENT.level = new ClientLevel();
        Player player = spawn(new Player(LEVEL), 0);
        // The client player stands at x 0, so targets at x 100 are 100 blocks from it.
        CLIENT.player = player;
        // Chance 1.3 gives a guaranteed crit stage and a 0.3 chance of a second; with crit damage
        // 2.0 a hit of 10 becomes 20 or 30.
        player.getAttribute(FusedAttributes.CRIT_CHANCE).setBaseValue(1.3);
        player.getAttribute(FusedAttributes.CRIT_DAMAGE).setBaseValue(2.0);
        System.out.println("== Crits and damage numbers: player with crit chance 1.3, crit damage 2.0");
        // Each hit uses a fresh zombie whose random is left unseeded, so the three lines can
        // differ between 20 and 30.
        for (int i = 0; i < 3; i++) {
            hit(spawn(new LivingEntity(EntityType.ZOMBIE, LEVEL), 3), player, "player hits zombie for 10");
        }
        // With no attacker, CombatTest expects either 10 or 15 damage.
        hit(spawn(new LivingEntity(EntityType.ZOMBIE, LEVEL), 3), null, "no attacker hits zombie for 10");
        // The damage is still raised by the crit, but the hidden target gets no number, so "none"
        // is printed.
        hit(spawn(new LivingEntity(dummy, LEVEL), 3), player, "player hits target dummy for 10");
        LivingEntity far = spawn(new LivingEntity(EntityType.ZOMBIE, LEVEL), 100);
        // A non-player attacker's number is dropped beyond 64 blocks, so this one prints "none".
        hit(far, spawn(new LivingEntity(EntityType.ZOMBIE, LEVEL), 100), "zombie hits zombie 100 blocks away for 10");
        // A player attacker's number is shown at any distance, so the same far zombie gets a
        // number this time.
        hit(far, player, "player hits zombie 100 blocks away for 10");
        // Numbers live for 20 ticks, so after 21 the count is expected to be 0.
        for (int i = 0; i < 21; i++) CLIENT.particleEngine.tick();
        System.out.println("particles left after 21 client ticks: " + CLIENT.particleEngine.particles().size());

        System.out.println("== Normalize: a player joins with +0.25 crit_rate and +75 additional_critical_damage");
        // Modifiers go on before spawn, so the first printout shows the values the wearer joins
        // with, before any tick has run.
        Player wearer = new Player(LEVEL);
        wearer.getAttribute(critRate).addTransientModifier(modifier("example:ring", 0.25));
        wearer.getAttribute(cataclysm).addTransientModifier(modifier("example:amulet", 75));
        spawn(wearer, 0);
        printCrit("before the tick", wearer, critRate, cataclysm);
        // The values printed before and after this tick show what the mod changed on the joined
        // player.
        LEVEL.tick();
        printCrit("after the tick", wearer, critRate, cataclysm);
        // The swap is announced with LivingEquipmentChangeEvent and followed by a tick, the same
        // join-then-tick order as above, before the values are printed again.
        wearer.getAttribute(critRate).removeModifier(id("example:ring"));
        wearer.getAttribute(critRate).addTransientModifier(modifier("example:gloves", 0.5));
        NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(wearer));
        LEVEL.tick();
        printCrit("ring swapped for +0.5 gloves", wearer, critRate, cataclysm);

        System.out.println("== Curios: a +0.1 charm in a curio slot");
        wearer.getAttribute(critRate).addTransientModifier(modifier("example:charm", 0.1));
        // The handler for this event exists only because "curios" was passed to
        // StandInLoader.start.
        NeoForge.EVENT_BUS.post(new CurioChangeEvent(wearer));
        LEVEL.tick();
        printCrit("after the curio change and a tick", wearer, critRate, cataclysm);

        System.out.println("== L2 Tabs display, mode " + FusedConfig.l2TabsCritDisplayMode);
        reloadTabs(critRate, critDamage);

        System.out.println("== Config reload: l2TabsCritDisplayMode = APPEND, damageNumberHiddenEntityIds = []");
        // sync writes straight to the file, and preserveInsertionOrder keeps the written key order
        // on save; try-with-resources closes the file before the loader reads it.
        try (CommentedFileConfig file = CommentedFileConfig.builder(configFile).sync().preserveInsertionOrder().build()) {
            file.load();
            file.set("l2TabsCritDisplayMode", "APPEND");
            file.set("damageNumberHiddenEntityIds", List.of());
            file.save();
        }
        // FusedConfig only picks up the edited file when the loader reloads its configs.
        loader.reloadConfigs();
        System.out.println("display mode " + FusedConfig.l2TabsCritDisplayMode
                + ", target dummy hidden " + FusedConfig.isDamageNumberHidden("dummmmmmy:target_dummy"));
        // In APPEND mode the legacy l2damagetracker entries stay and the mod's own keys are added
        // beside them.
        reloadTabs(critRate, critDamage);
    }

    private static Holder<Attribute> attribute(String id) {
        ResourceLocation rl = id(id);
        // Range 0 to 10000 with default 0, so an ADD_VALUE modifier of 0.25 on a fresh instance
        // gives exactly 0.25.
        Attribute a = new RangedAttribute("attribute." + rl.getNamespace() + "." + rl.getPath(), 0.0, 0.0, 10000.0);
        return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(Registry.register(BuiltInRegistries.ATTRIBUTE, rl, a));
    }

    private static ResourceLocation id(String id) {
        return ResourceLocation.tryParse(id);
    }

    private static AttributeModifier modifier(String id, double amount) {
        // ADD_VALUE adds the amount to the base value, which starts at the attribute's default.
        return new AttributeModifier(id(id), amount, AttributeModifier.Operation.ADD_VALUE);
    }

    private static <T extends Entity> T spawn(T entity, double x) {
        // y is fixed at 64 for every entity, so damage numbers appear at about y 64.6.
        entity.setPos(x, 64, 0);
        LEVEL.addFreshEntity(entity);
        CLIENT.level.addEntity(entity);
        return entity;
    }

    private static void hit(LivingEntity target, Entity attacker, String what) {
        float before = target.getHealth();
        // The particle count before the hit tells whether the hit added a damage number.
        int particles = CLIENT.particleEngine.particles().size();
        target.hurt(new DamageSource(attacker), 10);
        String number = "none";
        if (CLIENT.particleEngine.particles().size() > particles) {
            // Rendering draws every live particle, so the last text the font recorded is taken as
            // the newest number.
            CLIENT.particleEngine.render(CAMERA, 0);
            Font.Drawn drawn = CLIENT.font.drawn().get(CLIENT.font.drawn().size() - 1);
            number = String.format("\"%s\" colour #%06X at %s", drawn.text(), drawn.color(), drawn.where());
            // Clearing the recorded text keeps this hit's text out of the next hit's lookup.
            CLIENT.font.drawn().clear();
        }
        // The damage taken is the health before the hit minus the health after it.
        System.out.printf("%s: took %.1f; number drawn: %s%n", what, before - target.getHealth(), number);
    }

    private static void printCrit(String when, LivingEntity e, Holder<Attribute> rate, Holder<Attribute> cataclysm) {
        System.out.printf("%s: crit chance %.2f, crit damage %.2f, crit_rate %.2f, additional_critical_damage %.2f%n", when,
                e.getAttribute(FusedAttributes.CRIT_CHANCE).getValue(), e.getAttribute(FusedAttributes.CRIT_DAMAGE).getValue(),
                e.getAttribute(rate).getValue(), e.getAttribute(cataclysm).getValue());
    }

    private static void reloadTabs(Holder<Attribute> critRate, Holder<Attribute> critDamage) {
        Map<ResourceKey<Attribute>, AttrDispEntry> map = BuiltInRegistries.ATTRIBUTE.getDataMap(L2Tabs.ATTRIBUTE_ENTRY.reg());
        // The map is cleared and refilled with the two legacy entries each time, so the second
        // call starts from the same input as the first, whatever the first reload left.
        map.clear();
        map.put(BuiltInRegistries.ATTRIBUTE.getResourceKey(critRate.value()).orElseThrow(), new AttrDispEntry(true, 100, 0));
        map.put(BuiltInRegistries.ATTRIBUTE.getResourceKey(critDamage.value()).orElseThrow(), new AttrDispEntry(true, 200, 0));
        System.out.println("before the server reload: " + entries(map));
        // Only a SERVER_RELOAD update reshapes the map; L2TabsTest shows that CLIENT_SYNC leaves
        // it alone.
        NeoForge.EVENT_BUS.post(new DataMapsUpdatedEvent(BuiltInRegistries.ATTRIBUTE, DataMapsUpdatedEvent.UpdateCause.SERVER_RELOAD));
        System.out.println("after: " + entries(map));
    }

    private static String entries(Map<ResourceKey<Attribute>, AttrDispEntry> map) {
        StringBuilder out = new StringBuilder();
        map.forEach((k, v) -> out.append("\n  ").append(k.location()).append(" = ").append(v));
        return out.toString();
    }

    private static List<String> ids(Registry<Attribute> registry) {
        TreeSet<String> ids = new TreeSet<>();
        // A TreeSet sorts the ids and drops duplicates before they are copied into an unmodifiable
        // list.
        registry.forEach(a -> ids.add(registry.getKey(a).toString()));
        return List.copyOf(ids);
    }

    private static void deleteTree(Path dir) throws Exception {
        // A missing folder means a first run, with nothing to delete.
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order visits children before their parents, so each directory is empty by
            // the time it is deleted.
            for (Path p : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
