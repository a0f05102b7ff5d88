/*
 * Carries tick timings from ServerTracker to clients, where decode turns them into text lines and
 * handle hands them to ClientHandler.
 */
package velrifen.common.networking.info;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

import velrifen.PregenConfig;
import velrifen.client.ClientHandler;
import velrifen.common.tracker.ServerTracker;

/** The profiler's tick times, the server's and each dimension's, as the profiler overlay's lines. */
public class TrackerInfoPacket {

    public final List<String> lines = new ObjectArrayList<>();
    public final long received = System.currentTimeMillis();

    public static void encode(TrackerInfoPacket packet, PacketBuffer buffer) {
        // The packet carries nothing of its own when sent; the tracker's current data is written
        // in the order decode reads it: server time, dimension count, then a name and a time for
        // each dimension.
        ServerTracker.INSTANCE.writeData(buffer);
    }

    /** The dimension named by detailed-dimension also shows its TPS. */
    public static TrackerInfoPacket decode(PacketBuffer buffer) {
        TrackerInfoPacket packet = new TrackerInfoPacket();
        float ms = buffer.readFloat();
        // TPS is 1000 / ms capped at 20, so 25 ms gives 20 and 80 ms gives 12.5; 0 ms divides to
        // float infinity, which the cap turns into 20.
        packet.lines.add(String.format("Server: %.2f ms, %.1f TPS", ms, Math.min(20, 1000 / ms)));
        String detailed = PregenConfig.INSTANCE.detailDimension.get();
        for (int i = buffer.readInt(); i > 0; i--) {
            String name = buffer.func_150789_c(32767);
            ms = buffer.readFloat();
            // Other dimensions still pass the TPS argument, but their format has no place for it,
            // so it isn't shown.
            packet.lines.add(String.format(name.equals(detailed) ? "%s: %.2f ms, %.1f TPS" : "%s: %.2f ms", name, ms, Math.min(20, 1000 / ms)));
        }
        return packet;
    }

    public static void handle(TrackerInfoPacket packet, Supplier<NetworkEvent.Context> context) {
        // Replaces the previous packet; received records when this packet was decoded.
        context.get().enqueueWork(() -> ClientHandler.INSTANCE.profiler = packet);
        context.get().setPacketHandled(true);
    }
}
