/*
 * Decides at startup whether the attribute scan should seed the crit id lists, then performs that
 * seeding. captureConfigStateBeforeLoad looks at the config file in the config directory and
 * stores a three-state flag. seedIfNeeded later reads that flag, calls CritAttributeDetector.scan
 * and hands a non-empty result to FusedConfig.writeScannedIds. The two calls must run in that
 * order: if the capture never ran, the flag stays null and seeding is skipped.
 */
package com.normelia.fusedcritical.config;

import com.mojang.logging.LogUtils;
import com.normelia.fusedcritical.detect.CritAttributeDetector;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * 首次生成或升级配置时把扫描结果写入 critRateIds / critDamageIds。
 *
 * <p>"首次"的判定：配置文件不存在，或缺任一预期的键。</p>
 */
public final class ConfigSeeder {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String CONFIG_FILE_NAME = "fusedcritical-common.toml";
    /**
     * Must name every key FusedConfig defines. A file that lacks any one of them counts as needing
     * seeding, for example an older file written before a key was added.
     */
    private static final String[] EXPECTED_KEYS = {
            "critRateIds", "critDamageIds", "scanBlacklistWords",
            "rateConversion", "damageConversion",
            "normalizeRateId", "normalizeDamageId",
            "damageNumberHiddenEntityIds",
            "l2TabsCritDisplayMode"
    };

    /** true = 需要写入扫描结果；null = 读取配置文件状态失败，跳过自动扫描。 */
    private static Boolean needsSeeding;

    private ConfigSeeder() {}

    /** 在配置文件被加载之前检查其存在性和键是否齐全，记录是否需要写入扫描结果。 */
    public static void captureConfigStateBeforeLoad() {
        try {
            Path file = configFile();
            // A missing file, or a file lacking any expected key, gives true. A read failure
            // surfaces as IllegalStateException and lands in the catch below, which leaves the
            // flag null.
            needsSeeding = !Files.exists(file) || !hasAllExpectedKeys(file);
        } catch (RuntimeException e) {
            needsSeeding = null;
            LOGGER.warn("[fusedcritical] 无法读取配置文件状态，本次跳过自动扫描", e);
        }
    }

    private static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE_NAME);
    }

    /**
     * 检查文件文本是否同时包含全部预期键；读取失败时抛出 {@link IllegalStateException}。
     */
    private static boolean hasAllExpectedKeys(Path file) throws RuntimeException {
        String text;
        try {
            text = Files.readString(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("读取配置文件失败: " + file, e);
        }
        for (String key : EXPECTED_KEYS) {
            if (!containsTopLevelKey(text, key)) return false;
        }
        return true;
    }

    /** 匹配行首的键赋值（如 {@code critRateIds = ["..."]}）。 */
    private static boolean containsTopLevelKey(String text, String key) {
        // Only assignments count. "  critRateIds = []" matches, while "# critRateIds =" and
        // "critRateIdsOld = 1" do not, because only spaces or tabs may stand before the key and
        // between the key and '='.
        Pattern p = Pattern.compile(
                "^[ \\t]*" + Pattern.quote(key) + "[ \\t]*=",
                Pattern.MULTILINE);
        return p.matcher(text).find();
    }

    /**
     * 若是首次生成或升级配置，扫描后把结果并入 critRateIds / critDamageIds。
     */
    public static void seedIfNeeded() {
        if (needsSeeding == null) return; // 配置文件状态未知，跳过
        if (!needsSeeding) {
            LOGGER.debug("[fusedcritical] 配置项齐全，跳过自动扫描");
            return;
        }
        try {
            CritAttributeDetector.Result result = CritAttributeDetector.scan();
            // An empty scan writes nothing, so the file keeps its default empty lists.
            if (result.rate().isEmpty() && result.damage().isEmpty()) {
                LOGGER.info("[fusedcritical] 首次生成或升级配置：属性注册表里没扫到暴击属性，critRateIds / critDamageIds 保持为空");
                return;
            }
            FusedConfig.writeScannedIds(result.rate(), result.damage());
            LOGGER.info("[fusedcritical] 首次生成或升级配置：已并入扫描到的暴击属性 暴击率 {} 项 {}，暴伤 {} 项 {}",
                    result.rate().size(), result.rate(), result.damage().size(), result.damage());
        } catch (RuntimeException e) {
            // Covers failures from both the scan and the write, so startup continues with whatever
            // the file already held.
            LOGGER.warn("[fusedcritical] 并入扫描结果失败，保留现有配置", e);
        }
    }
}
