/*
 * The client saves a generation task to NBT and the packet carries it; on the server, handle
 * rebuilds the task and starts it through ServerManager. Subclasses change only load() to carry
 * other kinds of task.
 */
package velrifen.common.networking.command;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.base.IBaseTask;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.ServerManager;

/** A task from a screen, as NBT; the server starts it for the sending player if they may use In-Gui-Commands. */
public class GenerationPacket {

    final CompoundNBT task;

    public GenerationPacket(ITask task) {
        this(ITask.saveTask(task));
    }

    GenerationPacket(CompoundNBT task) {
        this.task = task;
    }

    IBaseTask<?> load() {
        return ITask.loadTask(task);
    }

    public static void encode(GenerationPacket packet, PacketBuffer buffer) {
        buffer.func_150786_a(packet.task);
    }

    public static GenerationPacket decode(PacketBuffer buffer) {
        return new GenerationPacket(buffer.func_150793_b());
    }

    public static void handle(GenerationPacket packet, Supplier<NetworkEvent.Context> context) {
        // The sender is taken from the context before the work is queued, and the queued work runs
        // on the server thread, where the task is loaded and started.
        ServerPlayerEntity sender = context.get().getSender();
        context.get().enqueueWork(() -> {
            IBaseTask<?> task = packet.load();
            boolean allowed = PermissionAPI.hasPermission(sender, "pregen.commands");
            // The player's id makes later task messages reach them, and their chat receives the
            // start reply. A null from load() is refused as an invalid task.
            if (allowed && task != null) ServerManager.INSTANCE.startTask(task, sender.func_110124_au(), sender::func_145747_a);
            else sender.func_145747_a(new StringTextComponent(allowed ? "Invalid task" : "Missing permission: pregen.commands").func_211709_a(TextFormatting.RED));
        });
        // Marked handled at once; the queued work runs later.
        context.get().setPacketHandled(true);
    }
}
