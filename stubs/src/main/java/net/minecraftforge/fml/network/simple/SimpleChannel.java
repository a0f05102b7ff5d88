// Stand-in for Forge: a mod channel between the stand-in client and the server, in-process.
package net.minecraftforge.fml.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.*;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, BiConsumer<Object, PacketBuffer>> encoders = new HashMap<>();
    private final Map<Byte, BiConsumer<PacketBuffer, NetworkEvent.Context>> receivers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <MSG> void registerMessage(int id, Class<MSG> type, BiConsumer<MSG, PacketBuffer> encoder, Function<PacketBuffer, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        encoders.put(type, (msg, buffer) -> {
            buffer.writeByte(id);
            encoder.accept((MSG) msg, buffer);
        });
        receivers.put((byte) id, (buffer, context) -> handler.accept(decoder.apply(buffer), () -> context));
    }

    /** From the stand-in client, as its player. */
    public void sendToServer(Object msg) {
        ServerPlayerEntity player = clientPlayer();
        if (player != null) deliver(msg, player);
    }

    /** Only the stand-in client's player has a client to receive it. */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        if (clientPlayer() == target.target) deliver(msg, null);
    }

    private static ServerPlayerEntity clientPlayer() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? null : mc.field_71439_g.server;
    }

    /**
     * Encoding and decoding happen in the same call, so the handler runs before send or
     * sendToServer returns; Forge delivers the packet later over the connection.
     */
    private void deliver(Object msg, ServerPlayerEntity sender) {
        PacketBuffer out = new PacketBuffer();
        encoders.get(msg.getClass()).accept(msg, out);
        PacketBuffer in = new PacketBuffer(out.array());
        receivers.get(in.readByte()).accept(in, new NetworkEvent.Context(sender));
    }
}
