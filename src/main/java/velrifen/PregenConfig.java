/*
 * Builds the mod's single configuration spec, with a general section and a client section that has
 * pregen-overlay and profiler-overlay subsections. The private constructor of the eager singleton
 * keeps a handle to each entry in a final field. It then registers the built spec as a COMMON
 * config file named PregenConfig.toml. Other code reads settings through these handles' get(), as
 * the mod class does for advancedArguments at server start.
 */
package velrifen;

import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.EnumValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

import velrifen.base.api.Align;

public class PregenConfig {

    /**
     * Created when the class initialises, so the spec exists and is registered the first time any
     * code touches PregenConfig.
     */
    public final static PregenConfig INSTANCE = new PregenConfig();
    ForgeConfigSpec generalConfig;

    public final IntValue threadingRule;
    public final IntValue playerLimit;
    public final IntValue deletionTimeLimit;
    public final BooleanValue tracker;
    public final BooleanValue autoRestart;
    public final BooleanValue advancedArguments;
    public final BooleanValue multithreaded;
    //User Interface
    //Pregen Overlay
    public final BooleanValue pregenOverlay;
    public final EnumValue<Align> pregenHAlign;
    public final EnumValue<Align> pregenVAlign;
    public final DoubleValue pregenZoom;
    //Tracker Overlay
    public final BooleanValue trackerOverlay;
    public final EnumValue<Align> trackerHAlign;
    public final EnumValue<Align> trackerVAlign;
    public final DoubleValue trackerZoom;
    //Overlay
    public final ConfigValue<String> detailDimension;

    private PregenConfig() {
        MinecraftForge.EVENT_BUS.register(this);

        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every push must be matched by a pop before build, and the keys end up under general,
        // client.pregen-overlay and client.profiler-overlay.
        builder.push("general");

        builder.comment("Defines how many Dimensions can be generated at the same time, this is due to thread limitations mcs worldgen has. 0 => Single Dimension, 1 => " +
                "Up to 3 dimensions (Ensures each dimension has at least 2 threads), 2 => Up to 5 Dimensions (Dimensions will fight over CPU Threads due to limitations)");
        // Accepts 0 to 2 with a default of 2, matching the three rules described above.
        threadingRule = builder.defineInRange("Threading Rule", 2, 0, 2);

        builder.comment("Defines if each world should use multiple threads to generate. This feature can improve worldgen speed drastically, but deadlocks can happen with it too.",
                "If deadlock issues happen, like the worldgen stops randomly, disabling this might fix it for you at the slight slowdown in worldgen",
                "If the config is changed the pregeneration needs to be restarted");
        multithreaded = builder.define("Multithreaded WorldGen", true);

        builder.comment("Defines if the Improved Command Arguments should be used on Command Creation. If enabled mod is required on client");
        // The default depends on the side: true when running as a client, false on a dedicated
        // server, so a server does not require the mod on connecting clients unless configured to.
        advancedArguments = builder.define("Advanced Command Arguments", FMLEnvironment.dist.isClient());

        builder.comment("Defines how many Players have to be online for the Processor to Auto Pause, -1 = Disabled. It is Inclusive 2 = Allows 1 Player");
        // -1 is both the default and the minimum and means disabled; as the comment says, a value
        // of 2 pauses once two players are online, so one player is allowed.
        playerLimit = builder.defineInRange("Player Limit", -1, -1, Integer.MAX_VALUE);
        builder.comment("Defines how many milliseconds the Chunk Deleter gets per tick");
        // Milliseconds per tick, limited to 1 through 1000, default 10.
        deletionTimeLimit = builder.defineInRange("Deletion Time", 10, 1, 1000);
        builder.comment("Defines if the velrifen should automatically restart on server start. Automatically set to true when a task is running, and automatically set to false if no task is running");
        autoRestart = builder.define("auto-restart", false);
        builder.comment("Defines if the Profiler should run in the background or not");
        tracker = builder.define("enable-profiler", false);
        builder.pop();
        builder.push("client");
        builder.push("pregen-overlay");

        builder.comment("Defines if the Pregen Overlay should be enabled");
        pregenOverlay = builder.define("pregen-overlay", true);
        builder.comment("Defines the Horizontal Alignment of the UI, left to right");
        // Both overlays reuse the same key names, which is allowed because each is defined under
        // its own pushed subsection.
        pregenHAlign = builder.defineEnum("horizontal-alignment", Align.START);
        builder.comment("Defines the Vertical Alignment of the UI, top to bottom");
        pregenVAlign = builder.defineEnum("vertical-alignment", Align.START);
        builder.comment("Defines the Scale of the Overlay");
        // The scale is limited to 0.1 through 10, default 1; the profiler overlay uses the same
        // limits.
        pregenZoom = builder.defineInRange("scale", 1D, 0.1D, 10D);
        builder.pop();
        builder.push("profiler-overlay");
        builder.comment("Defines if the Profiler Overlay should be enabled");
        trackerOverlay = builder.define("profiler-overlay", true);
        builder.comment("Defines the Horizontal Alignment of the UI, left to right");
        trackerHAlign = builder.defineEnum("horizontal-alignment", Align.START);
        builder.comment("Defines the Vertical Alignment of the UI, top to bottom");
        trackerVAlign = builder.defineEnum("vertical-alignment", Align.START);
        builder.comment("Defines the Scale of the Overlay");
        trackerZoom = builder.defineInRange("scale", 1D, 0.1D, 10D);
        builder.comment("Reference to save which dimension is currently detailed");
        // The default is the registry name string of DimensionType.field_223227_a_; it is stored
        // as a plain string rather than a dimension reference.
        detailDimension = builder.define("detailed-dimension", DimensionType.field_223227_a_.getRegistryName().toString());

        builder.pop();
        // These two pops close profiler-overlay and then client, leaving the builder at the root
        // before build.
        builder.pop();

        this.generalConfig = builder.build();
        // The COMMON type means the same file is loaded on both client and server, including the
        // client overlay settings.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, this.generalConfig, "PregenConfig.toml");

    }

    /**
     * Empty on purpose: the call from the mod constructor is enough to force class initialisation
     * and so run the constructor.
     */
    public void init() {

    }
}
