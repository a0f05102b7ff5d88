/*
 * Carries a deletion task as NBT in the same way GenerationPacket carries a generation task; the
 * inherited handle starts whatever load() returns.
 */
package velrifen.common.networking.command;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.PacketBuffer;

import velrifen.common.base.IBaseTask;
import velrifen.common.deleter.tasks.IDeletionTask;

public class DeletionPacket extends GenerationPacket {

    public DeletionPacket(IDeletionTask task) {
        this(IDeletionTask.saveTask(task));
    }

    DeletionPacket(CompoundNBT task) {
        super(task);
    }

    @Override
    IBaseTask<?> load() {
        // Reads the NBT as a deletion task instead of a generation task.
        return IDeletionTask.loadTask(task);
    }

    public static DeletionPacket decode(PacketBuffer buffer) {
        return new DeletionPacket(buffer.func_150793_b());
    }
}
