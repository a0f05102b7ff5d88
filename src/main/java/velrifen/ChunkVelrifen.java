/*
 * Sets up a Forge mod. The constructor records the instance, subscribes the object to both the mod
 * event bus and the Forge event bus, and loads the config singleton. It then registers further
 * event handlers, initialises the task, deletion, info, networking and tracker types, and
 * registers two command argument types. Later lifecycle events finish the setup: client setup
 * starts the client handler, load completion initialises the server manager and the permission
 * nodes, and server start registers the pregen command. A shared thread pool is exposed for chunk
 * work.
 */
package velrifen;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minecraft.command.arguments.ArgumentSerializer;
import net.minecraft.command.arguments.ArgumentTypes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.permission.DefaultPermissionLevel;
import net.minecraftforge.server.permission.PermissionAPI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import velrifen.client.ClientHandler;
import velrifen.client.info.IProcessorInfo;
import velrifen.common.commands.PregenCommand;
import velrifen.common.commands.arguments.CenterArgument;
import velrifen.common.commands.arguments.RadiusArgument;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.ServerManager;
import velrifen.common.networking.NetworkManager;
import velrifen.common.structures.StructureManager;
import velrifen.common.tracker.ServerTracker;

@Mod("chunkpregen")
public class ChunkVelrifen {


    /**
     * Assigned in the constructor, so it is null until the mod object has been constructed.
     */
    public static ChunkVelrifen INSTANCE;
    public static Logger LOGGER = LogManager.getLogger("Chunk Velrifen");

    /**
     * One core thread per processor, so that many jobs run at once, and a 1 second keep-alive
     * that also applies to core threads lets idle workers exit, so the pool holds no threads
     * between jobs. The queue is unbounded; extra submissions wait in it instead of being rejected.
     */
    public static final ExecutorService CHUNK_PROCESS_QUEUE = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(), 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    static {
        ((ThreadPoolExecutor) CHUNK_PROCESS_QUEUE).allowCoreThreadTimeOut(true);
    }

    public ChunkVelrifen() {
        INSTANCE = this;
        final IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // The object is registered on both buses, so each subscribed lifecycle handler below
        // receives its event from whichever bus posts it.
        bus.register(this);

        // Calling the empty init touches PregenConfig.INSTANCE, which forces that class to load so
        // its spec is built and registered during construction, before advancedArguments is read
        // at server start.
        PregenConfig.INSTANCE.init();
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(StructureManager.INSTANCE);
        MinecraftForge.EVENT_BUS.register(ClientHandler.INSTANCE);
        ITask.init();
        IDeletionTask.init();
        IProcessorInfo.init();
        NetworkManager.INSTANCE.init();
        ServerTracker.INSTANCE.init();

        registerArguments();
    }

    public void registerArguments() {
        // Registering under these ids lets the custom argument types be serialized with the
        // command tree, and the factory method references supply a new argument instance for each.
        ArgumentTypes.func_218136_a("chunkpregen:pregen_coord", CenterArgument.class, new ArgumentSerializer<>(CenterArgument::center));
        ArgumentTypes.func_218136_a("chunkpregen:pregen_radius", RadiusArgument.class, new ArgumentSerializer<>(RadiusArgument::integer));
    }

    public void registerPermissions() {
        // Every node defaults to operator level; a permission handler can grant it differently.
        PermissionAPI.registerNode("pregen.retrogen", DefaultPermissionLevel.OP, "allows to set Retrogen Permissions");
        PermissionAPI.registerNode("pregen.mass.deletion", DefaultPermissionLevel.OP, "allows to remove Entities/TileEntities in mass");
        PermissionAPI.registerNode("pregen.chunkscraping", DefaultPermissionLevel.OP, "allows to scan the entire loaded world for detailed data");
        PermissionAPI.registerNode("pregen.commands", DefaultPermissionLevel.OP, "allows to use In-Gui-Commands");
        PermissionAPI.registerNode("pregen.world_gui", DefaultPermissionLevel.OP, "allows to access the InGui WorldData");
    }

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public void onClientLoad(FMLClientSetupEvent event) {
        ClientHandler.INSTANCE.initClient();
    }

    @SubscribeEvent
    public void onLoadComplete(FMLLoadCompleteEvent event) {
        // Runs only after every mod has finished loading, followed by the permission nodes.
        ServerManager.INSTANCE.init();
        registerPermissions();

    }

    @SubscribeEvent
    public void onServerStart(FMLServerStartingEvent event) {
        // The config value is read at this point, so a change takes effect only the next time
        // commands are registered; per the config comment, enabling it requires the mod on the
        // client.
        PregenCommand.registerCommand(event.getCommandDispatcher(), PregenConfig.INSTANCE.advancedArguments.get());
    }
}
