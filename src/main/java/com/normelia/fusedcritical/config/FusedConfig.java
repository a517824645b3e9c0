/*
 * Declares the mod's common config spec and copies its values into public static fields on every
 * load or reload event. It also lazily resolves attribute ids into registry Attribute instances.
 * Callers either read the plain fields or use the accessors (critRate, critDamage, normalizeRate,
 * normalizeDamage and the conversion lookups); each accessor fills a private cache on first use.
 * reloadFromValues rebuilds the fields and clears every cache, so the next accessor call resolves
 * the ids again. writeScannedIds is the only method here that writes values back to the file.
 * Until the first load event runs, the public fields are null.
 */
package com.normelia.fusedcritical.config;

import com.mojang.logging.LogUtils;
import com.normelia.fusedcritical.attribute.FusedAttributes;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

/**
 * FusedCritical 配置。
 *
 * <p>{@link #critRateIds} / {@link #critDamageIds} 是需要归一化的属性 id 列表：
 * 列出的属性的修饰符迁移到归一接收方属性上。</p>
 */
@EventBusSubscriber(modid = "fusedcritical", bus = EventBusSubscriber.Bus.MOD)
public final class FusedConfig {

    private FusedConfig() {}

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Every define call below registers its key on this single builder, and SPEC is built from it
     * afterwards.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /** 扫描黑名单的默认兜底——path 包含任一子串即视为防御/降幅向，不并入归一化列表。 */
    private static final List<String> DEFAULT_SCAN_BLACKLIST = List.of(
            "reduction", "resist", "taken", "received", "immun",
            "penalty", "dampen", "absorb");

    // ----- 暴击率来源列表 -----
    private static final ModConfigSpec.ConfigValue<List<? extends String>> CRIT_RATE_IDS = BUILDER
            .comment(
                "需要归一化的暴击率属性 id 列表（格式 modid:path）。列出的属性被归 0，",
                "其修饰符迁移到 normalizeRateId 指定的属性上。",
                "默认空，首次生成配置时由扫描结果并入；之后由你维护，删掉即不再归一化。",
                "想重新扫描：删掉整个配置文件再启动。")
            .defineListAllowEmpty("critRateIds",
                    List.of(),
                    o -> o instanceof String);

    // ----- 暴击伤害来源列表 -----
    private static final ModConfigSpec.ConfigValue<List<? extends String>> CRIT_DAMAGE_IDS = BUILDER
            .comment(
                "需要归一化的暴击伤害属性 id 列表（格式 modid:path），语义同 critRateIds。",
                "默认空，首次生成配置时由扫描结果并入。")
            .defineListAllowEmpty("critDamageIds",
                    List.of(),
                    o -> o instanceof String);

    // ----- 自动扫描黑名单关键词 -----
    private static final ModConfigSpec.ConfigValue<List<? extends String>> SCAN_BLACKLIST_WORDS = BUILDER
            .comment(
                "自动扫描黑名单（子串匹配）：属性 id 的 path 含任一关键词就不被自动写入。",
                "默认 reduction / resist / taken / received / immun / penalty / dampen / absorb，",
                "用来避开「受到的暴伤」「暴击抗性」这类防御向属性。",
                "清空即不排除任何词；只影响自动扫描，不影响你手动写进两个列表的条目。")
            .defineListAllowEmpty("scanBlacklistWords",
                    DEFAULT_SCAN_BLACKLIST,
                    o -> o instanceof String);

    // ----- 数值换算（归一化时按倍率折算源属性数值）-----
    private static final ModConfigSpec.ConfigValue<List<? extends String>> RATE_CONVERSION = BUILDER
            .comment(
                "暴击率源属性的数值换算（格式 modid:path=乘数，可多项）。仅列出的属性参与折算：迁移到归一接收方时 目标数值 = 源数值 x 乘数。\n"
                + "归一接收方是倍率量纲（1.0 = 100%），若源属性同为倍率量纲则不要配置。\n"
                + "示例：某 mod +1 点表示 +1%（即 0.01），写 mymod:crit_chance=0.01。默认空。")
            .defineListAllowEmpty("rateConversion",
                    List.of(),
                    o -> o instanceof String);

    /**
     * With the default entry, a source modifier of 75 on cataclysm:additional_critical_damage
     * moves to the damage target as 75 x 0.01 = 0.75.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> DAMAGE_CONVERSION = BUILDER
            .comment(
                "暴击伤害源属性的数值换算（格式 modid:path=乘数，可多项）。仅列出的属性参与折算：迁移到归一接收方时 目标数值 = 源数值 x 乘数。\n"
                + "归一接收方是倍率量纲（1.5 = 150%），若源属性同为倍率量纲则不要配置。\n"
                + "示例：灾变 cataclysm:additional_critical_damage 是整数百分点（+75 点 = +75%），按 0.01 折算成 +0.75。\n"
                + "默认含 cataclysm:additional_critical_damage=0.01。")
            .defineListAllowEmpty("damageConversion",
                    List.of("cataclysm:additional_critical_damage=0.01"),
                    o -> o instanceof String);

    // ----- 归一化目标（可替换为其他属性）-----
    private static final ModConfigSpec.ConfigValue<String> NORMALIZE_RATE_ID = BUILDER
            .comment("归一接收方（暴击率）：收集到的暴击率修饰符迁移到该属性上。默认 fusedcritical:crit_chance。")
            .define("normalizeRateId", "fusedcritical:crit_chance");

    private static final ModConfigSpec.ConfigValue<String> NORMALIZE_DAMAGE_ID = BUILDER
            .comment("归一接收方（暴击伤害）：收集到的暴击伤害修饰符迁移到该属性上。默认 fusedcritical:crit_damage。")
            .define("normalizeDamageId", "fusedcritical:crit_damage");

    // ----- 伤害数字可见性控制 -----
    private static final ModConfigSpec.ConfigValue<List<? extends String>> DAMAGE_NUMBER_HIDDEN_ENTITY_IDS = BUILDER
            .comment(
                "不显示伤害数字的实体 id 列表（格式 modid:path）。命中时本模组不发送伤害数字包。"
                + "默认仅 Dummmmmmy 靶子（dummmmmmy:target_dummy）。")
            .defineListAllowEmpty("damageNumberHiddenEntityIds",
                    List.of("dummmmmmy:target_dummy"),
                    o -> o instanceof String);

    // ----- 显示模式控制 -----
    private static final ModConfigSpec.EnumValue<L2TabsDisplayMode> L2TABS_CRIT_DISPLAY_MODE = BUILDER
            .comment(
                "L2 Tabs 属性面板中暴击率/暴击伤害的显示方式（仅在加载 L2 Tabs 时生效）：\n"
                + "REPLACE = 用归一化接收方属性替换面板原有的两行；\n"
                + "APPEND = 保留面板原有两行，并在其后追加归一化接收方属性；\n"
                + "NONE = 不改动面板，保持 L2 Tabs / l2damagetracker 原样。")
            .defineEnum("l2TabsCritDisplayMode", L2TabsDisplayMode.REPLACE);

    /**
     * Static fields initialize in textual order, so SPEC must stay below every define. A value
     * declared after this line would not be part of the built spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    // ----- 已解析的值（加载事件后重建）-----
    /** 暴击率源属性 id 集合。 */
    public static Set<String> critRateIds;
    /** 暴击伤害源属性 id 集合。 */
    public static Set<String> critDamageIds;
    /** 解析后的扫描黑名单（小写）。 */
    public static Set<String> scanBlacklistWords;

    /** 解析后的归一化目标属性 id。 */
    public static String normalizeRateId;
    /**
     * Counterpart of normalizeRateId for crit damage. normalizeDamage resolves it and falls back
     * to FusedAttributes.CRIT_DAMAGE.
     */
    public static String normalizeDamageId;
    /** 解析后的不显示伤害数字实体集合。 */
    public static Set<String> damageNumberHiddenEntityIds;
    /** L2 Tabs 面板暴击率/暴击伤害显示模式。 */
    public static L2TabsDisplayMode l2TabsCritDisplayMode;

    /** 解析后的暴击率数值换算表（源属性 id -> 乘数）。 */
    public static Map<String, Double> rateConversion;
    /** 解析后的暴击伤害数值换算表（源属性 id -> 乘数）。 */
    public static Map<String, Double> damageConversion;

    /** 已解析的归一化目标属性实例。 */
    private static Attribute cachedNormalizeRate;
    private static Attribute cachedNormalizeDamage;

    /** 已解析的暴击率源属性实例（排除归一化目标）。 */
    private static Set<Attribute> cachedCritRate;
    /** 已解析的暴击伤害源属性实例（排除归一化目标）。 */
    private static Set<Attribute> cachedCritDamage;

    /**
     * A Boolean rather than a boolean, so that null can mean "not computed since the last reload".
     */
    private static Boolean cachedHasAnySource;

    /** 已解析的暴击率数值换算表（源属性实例 -> 乘数）。 */
    private static Map<Attribute, Double> cachedRateConversion;
    /** 已解析的暴击伤害数值换算表（源属性实例 -> 乘数）。 */
    private static Map<Attribute, Double> cachedDamageConversion;

    /**
     * Subscribed to the load and the reload event, since the bus refuses the abstract base; each
     * rebuilds the parsed fields. The event is not filtered by which config fired.
     */
    @SubscribeEvent
    public static void onLoad(final ModConfigEvent.Loading event) {
        reloadFromValues();
    }

    @SubscribeEvent
    public static void onReload(final ModConfigEvent.Reloading event) {
        reloadFromValues();
    }

    /** 从配置值重新读取到静态字段，并清空解析缓存。 */
    public static void reloadFromValues() {
        // Each list becomes an immutable set, so duplicate ids in the file collapse into one
        // entry.
        critRateIds = toSet(CRIT_RATE_IDS.get());
        critDamageIds = toSet(CRIT_DAMAGE_IDS.get());
        scanBlacklistWords = toLowerSet(SCAN_BLACKLIST_WORDS.get());
        normalizeRateId = NORMALIZE_RATE_ID.get();
        normalizeDamageId = NORMALIZE_DAMAGE_ID.get();
        damageNumberHiddenEntityIds = toSet(DAMAGE_NUMBER_HIDDEN_ENTITY_IDS.get());
        l2TabsCritDisplayMode = L2TABS_CRIT_DISPLAY_MODE.get();
        rateConversion = parseConversion(RATE_CONVERSION.get());
        damageConversion = parseConversion(DAMAGE_CONVERSION.get());
        // 缓存失效
        cachedNormalizeRate = null;
        cachedNormalizeDamage = null;
        cachedCritRate = null;
        cachedCritDamage = null;
        cachedHasAnySource = null;
        cachedRateConversion = null;
        cachedDamageConversion = null;
    }

    /**
     * 把扫描结果并入两个归一化列表并写回磁盘，随后重新读回内存。
     * 生成后由用户手动维护：删一项，就不再归一化那个属性。
     */
    public static void writeScannedIds(List<String> rateIds, List<String> damageIds) {
        // 合并而非替换：保留用户可能已有的手填项，与扫描结果并集
        CRIT_RATE_IDS.set(mergeWithConfigured(CRIT_RATE_IDS.get(), rateIds));
        // This saves the changed list to the file. The static fields keep the old sets until
        // reloadFromValues runs below.
        CRIT_RATE_IDS.save();
        CRIT_DAMAGE_IDS.set(mergeWithConfigured(CRIT_DAMAGE_IDS.get(), damageIds));
        CRIT_DAMAGE_IDS.save();
        // 文件写入后重新读回内存
        reloadFromValues();
    }

    /** 把当前 value 列表与扫描结果合并（并集、排序），保留用户已有的项。 */
    private static List<String> mergeWithConfigured(List<? extends String> configured, List<String> scanned) {
        // TreeSet sorts the ids and removes duplicates. For example, configured [b:x] plus scanned
        // [a:y, b:x] gives [a:y, b:x]. A null list counts as empty.
        SortedSet<String> merged = new TreeSet<>();
        if (configured != null) merged.addAll(configured);
        if (scanned != null) merged.addAll(scanned);
        return List.copyOf(merged);
    }

    /** 解析归一化目标属性实例。 */
    public static Attribute normalizeRate() {
        if (cachedNormalizeRate == null) {
            // Falls back to the mod's own crit chance attribute when the configured id is blank,
            // malformed or unregistered. The result stays cached until the next reload.
            cachedNormalizeRate = resolve(normalizeRateId, FusedAttributes.CRIT_CHANCE.get());
        }
        return cachedNormalizeRate;
    }

    public static Attribute normalizeDamage() {
        if (cachedNormalizeDamage == null) {
            cachedNormalizeDamage = resolve(normalizeDamageId, FusedAttributes.CRIT_DAMAGE.get());
        }
        return cachedNormalizeDamage;
    }

    /** 获取解析后的暴击率源属性集合（排除归一化目标）。 */
    public static Set<Attribute> critRate() {
        if (cachedCritRate == null) {
            // Resolved ids are filtered against both targets, so an id in either list that names a
            // target attribute is never treated as a source.
            cachedCritRate = withoutTargets(resolveAll(critRateIds));
        }
        return cachedCritRate;
    }

    /** 获取解析后的暴击伤害源属性集合（排除归一化目标）。 */
    public static Set<Attribute> critDamage() {
        if (cachedCritDamage == null) {
            cachedCritDamage = withoutTargets(resolveAll(critDamageIds));
        }
        return cachedCritDamage;
    }

    /** 检查是否有任何源属性被配置。 */
    public static boolean hasAnySource() {
        if (cachedHasAnySource == null) {
            // Computed once per reload from both source sets. It is true when at least one
            // configured id resolved to a registered attribute that is not a target.
            cachedHasAnySource = !critRate().isEmpty() || !critDamage().isEmpty();
        }
        return cachedHasAnySource;
    }

    /** 实体是否在「不显示伤害数字」名单内（按实体类型 id，命中则不发送伤害数字包）。 */
    public static boolean isDamageNumberHidden(String entityTypeId) {
        // Before the first load the set is null, and no entity is hidden. The match is exact on
        // the full id string.
        return damageNumberHiddenEntityIds != null && damageNumberHiddenEntityIds.contains(entityTypeId);
    }

    /** 属性 id 的 path 是否命中任一扫描黑名单关键词（命中则不应被自动扫描并入）。 */
    public static boolean isScanBlacklisted(String lowerPath) {
        // Falls back to the built-in defaults before the first load. The test is a case-sensitive
        // substring check, so the caller must pass a lower-cased path; for example,
        // "magic_resist_bonus" hits "resist".
        Collection<String> words = scanBlacklistWords != null ? scanBlacklistWords : DEFAULT_SCAN_BLACKLIST;
        for (String w : words) {
            // Empty words are skipped because every string contains the empty string, so one empty
            // word would blacklist every path.
            if (!w.isEmpty() && lowerPath.contains(w)) return true;
        }
        return false;
    }

    /** 源属性的数值换算乘数（未配置返回 1.0，即不换算）。 */
    public static double rateConversionOf(Attribute src) {
        if (cachedRateConversion == null) {
            cachedRateConversion = resolveConversion(rateConversion);
        }
        // An attribute without an entry gets 1.0, so unlisted sources migrate with their values
        // unchanged.
        return cachedRateConversion.getOrDefault(src, 1.0);
    }

    public static double damageConversionOf(Attribute src) {
        if (cachedDamageConversion == null) {
            cachedDamageConversion = resolveConversion(damageConversion);
        }
        return cachedDamageConversion.getOrDefault(src, 1.0);
    }

    // ----- helpers -----

    private static Set<Attribute> withoutTargets(Set<Attribute> src) {
        // Copies into a mutable set because resolveAll returns an immutable one. Calling
        // normalizeRate and normalizeDamage here also fills those two caches.
        Set<Attribute> result = new LinkedHashSet<>(src);
        result.remove(normalizeRate());
        result.remove(normalizeDamage());
        return Set.copyOf(result);
    }

    private static Attribute resolve(String id, Attribute fallback) {
        // A blank id, an unparsable id, or a registry lookup that returns null all lead to the
        // fallback.
        if (id == null || id.isBlank()) return fallback;
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return fallback;
        Attribute a = BuiltInRegistries.ATTRIBUTE.get(rl);
        return a != null ? a : fallback;
    }

    /** 解析 {@code modid:path=乘数} 列表为 属性 id -> 乘数（见 {@link #resolveConversion} 按实例解析）。 */
    private static Map<String, Double> parseConversion(List<? extends String> list) {
        Map<String, Double> out = new HashMap<>();
        if (list == null) return Map.copyOf(out);
        for (String s : list) {
            if (s == null) continue;
            // Splits at the first '='. "a:b=0.5" yields key a:b and 0.5, while "=0.5" (eq is 0)
            // and "a:b" (eq is -1) are skipped.
            int eq = s.indexOf('=');
            if (eq <= 0) continue; // 无 key 或无 '='，跳过
            try {
                // Both sides are trimmed, so spaces around '=' are allowed. If an id appears
                // twice, the value from its last entry wins.
                out.put(s.substring(0, eq).trim(), Double.parseDouble(s.substring(eq + 1).trim()));
            } catch (NumberFormatException ignored) {
                // 乘数非数值，跳过
            }
        }
        return Map.copyOf(out);
    }

    /** 将换算表的属性 id 解析为属性实例，无法解析或未注册的项忽略。 */
    private static Map<Attribute, Double> resolveConversion(Map<String, Double> entries) {
        Map<Attribute, Double> out = new HashMap<>();
        if (entries == null) return Map.copyOf(out);
        for (Map.Entry<String, Double> e : entries.entrySet()) {
            // Ids that fail to parse or are not registered are dropped. A conversion entry for a
            // mod that is not installed therefore has no effect, and that source keeps the 1.0
            // default.
            ResourceLocation rl = ResourceLocation.tryParse(e.getKey());
            if (rl == null) continue;
            Attribute a = BuiltInRegistries.ATTRIBUTE.get(rl);
            if (a != null) out.put(a, e.getValue());
        }
        return Map.copyOf(out);
    }

    private static Set<Attribute> resolveAll(Set<String> ids) {
        Set<Attribute> result = new LinkedHashSet<>();
        // A null input returns before any lookup. Invalid or unregistered ids are logged at debug
        // level and skipped, so one bad id does not fail the whole list.
        if (ids == null) return Set.of();
        for (String s : ids) {
            ResourceLocation rl = ResourceLocation.tryParse(s);
            if (rl == null) {
                LOGGER.debug("[fusedcritical] 配置里的属性 id 格式非法，已忽略：{}", s);
                continue;
            }
            Attribute a = BuiltInRegistries.ATTRIBUTE.get(rl);
            if (a == null) {
                LOGGER.debug("[fusedcritical] 配置里的属性未注册（对应 mod 可能没装），已忽略：{}", s);
                continue;
            }
            result.add(a);
        }
        return Set.copyOf(result);
    }

    private static Set<String> toSet(List<? extends String> list) {
        // A null list becomes an empty set, so readers never see null after a load.
        return list == null ? Set.of() : Set.copyOf(list);
    }

    private static Set<String> toLowerSet(List<? extends String> list) {
        if (list == null) return Set.of();
        Set<String> out = new LinkedHashSet<>();
        for (String s : list) {
            if (s == null) continue;
            // Each word is trimmed and lower-cased with Locale.ROOT, so " Resist " becomes
            // "resist" whatever the system locale is. Blank entries are dropped.
            String w = s.trim().toLowerCase(Locale.ROOT);
            if (!w.isEmpty()) out.add(w);
        }
        return Set.copyOf(out);
    }
}
