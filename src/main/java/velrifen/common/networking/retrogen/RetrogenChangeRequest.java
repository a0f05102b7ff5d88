/*
 * A client asks the server to turn one retrogen feature on or off. The server refuses without the
 * pregen.retrogen permission or while RetrogenManager is blocked. On refusal it answers with a
 * message and the full list of active features, so the client's view returns to the server's
 * state. An accepted change sends nothing back from here.
 */
package velrifen.common.networking.retrogen;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.NetworkManager;

public class RetrogenChangeRequest
{
    ResourceLocation feature;
    boolean enable;

    public RetrogenChangeRequest(ResourceLocation feature, boolean enable)
    {
        this.feature = feature;
        this.enable = enable;
    }

    public static void encode(RetrogenChangeRequest msg, PacketBuffer buffer)
    {
        // Writes the feature and then the flag, the order in which decode reads them.
        buffer.func_192572_a(msg.feature);
        buffer.writeBoolean(msg.enable);
    }

    public static RetrogenChangeRequest decode(PacketBuffer buffer)
    {
        return new RetrogenChangeRequest(buffer.func_192575_l(), buffer.readBoolean());
    }

    public static void handle(RetrogenChangeRequest msg, Supplier<NetworkEvent.Context> ctx)
    {
        ServerPlayerEntity player = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            // Permission is checked before the blocked state, so a player who lacks permission
            // sees the permission message even while retrogen is blocked.
            String refusal = !PermissionAPI.hasPermission(player, "pregen.retrogen") ? "You don't have permission to change Retrogen Features"
                    : RetrogenManager.INSTANCE.isBlocked() ? RetrogenManager.BLOCKED : null;
            if(refusal == null)
            {
                if(msg.enable) RetrogenManager.INSTANCE.enableFeature(msg.feature);
                else RetrogenManager.INSTANCE.disableFeature(msg.feature);
                return;
            }
            player.func_145747_a(new StringTextComponent(refusal));
            NetworkManager.INSTANCE.sendToPlayer(player, new RetrogenSyncAnswer(RetrogenManager.INSTANCE.getActive()));
        });
        ctx.get().setPacketHandled(true);
    }
}
