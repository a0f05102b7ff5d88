/*
 * Measures how long each server tick and each dimension's tick take, in milliseconds, and every 20
 * server ticks sends a TrackerInfoPacket to every online player. Measuring runs only while
 * enabled, which is read from config at server start and changed and saved by toggle. A start time
 * is taken on each START event, and the duration is stored on the matching END event.
 */
package velrifen.common.tracker;

import it.unimi.dsi.fastutil.objects.Object2FloatLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2FloatMap;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.server.FMLServerStartedEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.PregenConfig;
import velrifen.common.networking.NetworkManager;
import velrifen.common.networking.info.TrackerInfoPacket;

public class ServerTracker {
	public static final ServerTracker INSTANCE = new ServerTracker();

	boolean enabled;
	int ticks;
	long serverStart;
	float serverTime;
	long worldStart;
	final Object2FloatLinkedOpenHashMap<DimensionType> worldTimes = new Object2FloatLinkedOpenHashMap<>();

	public void init() {
		MinecraftForge.EVENT_BUS.register(this);
	}

	/**
	 * Returns false when already in the requested state, and nothing is saved then.
	 */
	public boolean toggle(boolean enable) {
		if (enabled == enable) return false;
		enabled = enable;
		PregenConfig.INSTANCE.tracker.set(enable);
		PregenConfig.INSTANCE.tracker.save();
		return true;
	}

	public void writeData(PacketBuffer buffer) {
		buffer.writeFloat(serverTime);
		buffer.writeInt(worldTimes.size());
		for (Object2FloatMap.Entry<DimensionType> entry : worldTimes.object2FloatEntrySet()) {
			buffer.func_180714_a(entry.getKey().getRegistryName().toString());
			buffer.writeFloat(entry.getFloatValue());
		}
	}

	@SubscribeEvent
	public void onServerStarted(FMLServerStartedEvent event) {
		enabled = PregenConfig.INSTANCE.tracker.get();
	}

	@SubscribeEvent
	public void onServerTick(TickEvent.ServerTickEvent event) {
		if (!enabled) return;
		if (event.phase == TickEvent.Phase.START) {
			serverStart = System.nanoTime();
			return;
		}
		// Converts nanoseconds to milliseconds, so 12,500,000 ns gives 12.5 ms.
		serverTime = (System.nanoTime() - serverStart) / 1000000F;
		// This counter is separate from ServerManager's and advances only while enabled, so the
		// two send on their own 20-tick cycles.
		if (++ticks % 20 != 0) return;
		for (ServerPlayerEntity player : ServerLifecycleHooks.getCurrentServer().func_184103_al().func_181057_v())
			NetworkManager.INSTANCE.sendToPlayer(player, new TrackerInfoPacket());
	}

	@SubscribeEvent
	public void onWorldTick(TickEvent.WorldTickEvent event) {
		if (!enabled) return;
		// One worldStart serves every dimension, so each dimension's END must follow its own START
		// before the next dimension starts. Entries are keyed by dimension type and never removed.
		if (event.phase == TickEvent.Phase.START) worldStart = System.nanoTime();
		else worldTimes.put(event.world.func_201675_m().func_186058_p(), (System.nanoTime() - worldStart) / 1000000F);
	}
}
