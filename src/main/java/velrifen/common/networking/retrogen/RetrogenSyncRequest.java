/*
 * A client asks for the server's active retrogen features. The message has no payload, and the
 * server replies to the sender with a RetrogenSyncAnswer built from RetrogenManager.getActive().
 */
package velrifen.common.networking.retrogen;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;

import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.NetworkManager;

public class RetrogenSyncRequest
{
    public static void encode(RetrogenSyncRequest msg, PacketBuffer buffer)
    {
    }

    public static RetrogenSyncRequest decode(PacketBuffer buffer)
    {
        return new RetrogenSyncRequest();
    }

    public static void handle(RetrogenSyncRequest msg, Supplier<NetworkEvent.Context> ctx)
    {
        // The sender is read before the work is queued, and the reply is sent from the queued
        // work.
        ServerPlayerEntity player = ctx.get().getSender();
        ctx.get().enqueueWork(() -> NetworkManager.INSTANCE.sendToPlayer(player, new RetrogenSyncAnswer(RetrogenManager.INSTANCE.getActive())));
        ctx.get().setPacketHandled(true);
    }
}
