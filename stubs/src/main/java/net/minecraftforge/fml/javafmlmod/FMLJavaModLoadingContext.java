// Stand-in for Forge: the java mod loader and its mod bus.
package net.minecraftforge.fml.javafmlmod;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.net.URL;
import java.nio.file.*;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

public class FMLJavaModLoadingContext {
    /**
     * One context and one mod bus serve every mod here; in Forge, get() gives the context of the
     * mod being constructed, and each mod has its own bus.
     */
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private final IEventBus modBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    public IEventBus getModEventBus() { return modBus; }

    public static void constructMods() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                List<Config> mods = new TomlParser().parse(url).get("mods");
                Path root = Paths.get(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Object file : files.map(root::relativize).map(Path::toString).filter(f -> f.endsWith(".class")).toArray()) {
                        Class<?> type = Class.forName(file.toString().replace(".class", "").replace('/', '.').replace('\\', '.'), false, loader);
                        Mod mod = type.getAnnotation(Mod.class);
                        if (mod != null && mods.stream().anyMatch(m -> mod.value().equals(m.get("modId")))) type.getConstructor().newInstance();
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Mod loading failed", e);
        }
    }
}
