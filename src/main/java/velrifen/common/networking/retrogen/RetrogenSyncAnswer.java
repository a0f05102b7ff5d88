/*
 * Carries the list of active retrogen features and, on receipt, replaces RetrogenManager's active
 * set on the receiving side. The constructor copies the given collection into a list of its own.
 */
package velrifen.common.networking.retrogen;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.network.NetworkEvent;

import velrifen.common.generator.RetrogenManager;

public class RetrogenSyncAnswer
{
    List<ResourceLocation> features;

    public RetrogenSyncAnswer(Collection<ResourceLocation> features)
    {
        this.features = new ObjectArrayList<>(features);
    }

    public static void encode(RetrogenSyncAnswer msg, PacketBuffer buffer)
    {
        // The count comes first so decode knows how many locations follow; a count of 0 gives an
        // empty list.
        buffer.func_150787_b(msg.features.size());
        msg.features.forEach(buffer::func_192572_a);
    }

    public static RetrogenSyncAnswer decode(PacketBuffer buffer)
    {
        List<ResourceLocation> list = new ObjectArrayList<>();
        for(int i = buffer.func_150792_a(); i > 0; i--)
            list.add(buffer.func_192575_l());
        return new RetrogenSyncAnswer(list);
    }

    public static void handle(RetrogenSyncAnswer msg, Supplier<NetworkEvent.Context> ctx)
    {
        ctx.get().enqueueWork(() -> RetrogenManager.INSTANCE.setActive(msg.features));
        ctx.get().setPacketHandled(true);
    }
}
