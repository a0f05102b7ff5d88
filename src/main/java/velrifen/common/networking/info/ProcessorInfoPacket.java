/*
 * Sends a processor's state to clients. On the server the packet wraps the live process and encode
 * lets the process write itself. On the client, decode reads a leading byte to pick a reader from
 * IProcessorInfo.READERS, and handle keeps the newest info for each name in LATEST.
 */
package velrifen.common.networking.info;

import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

import velrifen.client.info.IProcessorInfo;
import velrifen.common.manager.IProcess;

public class ProcessorInfoPacket {

    IProcess<?, ?> process;
    IProcessorInfo info;

    public ProcessorInfoPacket(IProcess<?, ?> process) {
        this.process = process;
    }

    public static void encode(ProcessorInfoPacket packet, PacketBuffer buffer) {
        packet.process.sendClientData(buffer);
    }

    public static ProcessorInfoPacket decode(PacketBuffer buffer) {
        ProcessorInfoPacket packet = new ProcessorInfoPacket(null);
        packet.info = IProcessorInfo.READERS.get(buffer.readByte()).apply(buffer);
        return packet;
    }

    public static void handle(ProcessorInfoPacket packet, Supplier<NetworkEvent.Context> context) {
        // A newer packet for the same name replaces the older info.
        context.get().enqueueWork(() -> IProcessorInfo.LATEST.put(packet.info.name, packet.info));
        context.get().setPacketHandled(true);
    }
}
