/*
 * Opens the mod's network channel and sends messages on it. init must run before any send, since
 * channel is null until then. Both sides accept only protocol version "1".
 */
package velrifen.common.networking;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;

import velrifen.common.networking.command.DeletionPacket;
import velrifen.common.networking.command.GenerationPacket;
import velrifen.common.networking.info.ProcessorInfoPacket;
import velrifen.common.networking.info.TrackerInfoPacket;
import velrifen.common.networking.retrogen.RetrogenChangeRequest;
import velrifen.common.networking.retrogen.RetrogenSyncAnswer;
import velrifen.common.networking.retrogen.RetrogenSyncRequest;

public class NetworkManager {

    public static final NetworkManager INSTANCE = new NetworkManager();
    SimpleChannel channel;

    public void init() {
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("chunkpregen", "network"), () -> "1", "1"::equals, "1"::equals);
        // Each message class has its own id, from 0 to 6, and the receiving side decodes by these
        // ids, so both sides must register the same list.
        channel.registerMessage(0, GenerationPacket.class, GenerationPacket::encode, GenerationPacket::decode, GenerationPacket::handle);
        // DeletionPacket reuses GenerationPacket's encode and handle, which works because it is a
        // subclass: encode only writes the NBT, and handle calls load(), which DeletionPacket
        // overrides.
        channel.registerMessage(1, DeletionPacket.class, GenerationPacket::encode, DeletionPacket::decode, GenerationPacket::handle);
        channel.registerMessage(2, ProcessorInfoPacket.class, ProcessorInfoPacket::encode, ProcessorInfoPacket::decode, ProcessorInfoPacket::handle);
        channel.registerMessage(3, TrackerInfoPacket.class, TrackerInfoPacket::encode, TrackerInfoPacket::decode, TrackerInfoPacket::handle);
        channel.registerMessage(4, RetrogenSyncRequest.class, RetrogenSyncRequest::encode, RetrogenSyncRequest::decode, RetrogenSyncRequest::handle);
        channel.registerMessage(5, RetrogenSyncAnswer.class, RetrogenSyncAnswer::encode, RetrogenSyncAnswer::decode, RetrogenSyncAnswer::handle);
        channel.registerMessage(6, RetrogenChangeRequest.class, RetrogenChangeRequest::encode, RetrogenChangeRequest::decode, RetrogenChangeRequest::handle);
    }

    public void sendToServer(Object msg) {
        channel.sendToServer(msg);
    }

    public void sendToPlayer(ServerPlayerEntity player, Object msg) {
        // Sends to that one player only.
        channel.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }
}
