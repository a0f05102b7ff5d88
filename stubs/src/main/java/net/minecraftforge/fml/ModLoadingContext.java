// Stand-in for Forge: the mod loading context (configs).
package net.minecraftforge.fml;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<String, ForgeConfigSpec> configs = new ConcurrentHashMap<>();

    public static ModLoadingContext get() { return INSTANCE; }

    /**
     * Type is ignored; Forge keeps SERVER configs in each world's serverconfig folder.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) { configs.put(fileName, spec); }

    public void loadConfigs(File configDir) {
        configs.forEach((name, spec) -> spec.load(new File(configDir, name)));
    }
}
