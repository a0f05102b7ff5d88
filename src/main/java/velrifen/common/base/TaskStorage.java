/*
 * Static home of the generation and deletion task storages and of the file they are saved to. load
 * must run before save, since load sets the file. load reads the "gen" and "deletion" lists, and
 * save writes both back under the same keys.
 */
package velrifen.common.base;

import com.google.common.collect.Sets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;

import velrifen.ChunkVelrifen;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.tasks.ITask;

public class TaskStorage {
	static final GenTaskStorage GEN = new GenTaskStorage();
	static final SimpleTaskStorage<IDeletionTask> DELETION = new SimpleTaskStorage<>();
	static File file;

	public static GenTaskStorage getGenStorage() {
		return GEN;
	}

	public static SimpleTaskStorage<IDeletionTask> getDeletionStorage() {
		return DELETION;
	}

	public static Set<String> getTasks() {
		// A live union view; a name present in both storages appears once.
		return Sets.union(GEN.getTasks(), DELETION.getTasks());
	}

	public static Set<String> getActiveTasks() {
		return Sets.union(GEN.active, DELETION.active);
	}

	public static boolean hasTask(String name) {
		return getTasks().contains(name);
	}

	public static void load(File saveFile) {
		file = saveFile;
		CompoundNBT nbt = new CompoundNBT();
		// With no file, or when reading fails and the failure is logged, both storages are read
		// from an empty compound.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				nbt = CompressedStreamTools.func_74796_a(in);
			} catch (IOException e) {
				ChunkVelrifen.LOGGER.error("Couldn't load the pregen tasks", e);
			}
		}
		GEN.read(nbt.func_150295_c("gen", 10), ITask::loadTask);
		DELETION.read(nbt.func_150295_c("deletion", 10), IDeletionTask::loadTask);
	}

	public static void save() {
		CompoundNBT nbt = new CompoundNBT();
		nbt.func_218657_a("gen", GEN.write(ITask::saveTask));
		nbt.func_218657_a("deletion", DELETION.write(IDeletionTask::saveTask));
		// Creates missing parent folders so the write can open the file.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			CompressedStreamTools.func_74799_a(nbt, out);
		} catch (IOException e) {
			ChunkVelrifen.LOGGER.error("Couldn't save the pregen tasks", e);
		}
	}
}
