/*
 * Keeps tasks by name and a separate set of active names, both iterating in insertion order, and
 * converts them to and from an NBT list.
 */
package velrifen.common.base;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;

public class SimpleTaskStorage<T extends IBaseTask<?>> {
	final Map<String, T> tasks = new Object2ObjectLinkedOpenHashMap<>();
	final Set<String> active = new ObjectLinkedOpenHashSet<>();

	public Set<String> getTasks() {
		// This is the map's live key view, not a copy.
		return tasks.keySet();
	}

	public T getTask(String name) {
		return tasks.get(name);
	}

	public boolean isTaskActive(String name) {
		return active.contains(name);
	}

	public void addTask(T task) {
		// A task with an existing name replaces the old one and is marked active.
		tasks.put(task.getName(), task);
		active.add(task.getName());
	}

	public void setActive(String name) {
		// Unknown names are ignored, so every active name has a task.
		if (tasks.containsKey(name)) active.add(name);
	}

	public void stopTask(String name) {
		active.remove(name);
	}

	public void removeTask(String name) {
		active.remove(name);
		tasks.remove(name);
	}

	ListNBT write(Function<T, CompoundNBT> saver) {
		ListNBT list = new ListNBT();
		for (T task : tasks.values()) {
			CompoundNBT nbt = new CompoundNBT();
			// Each entry is a compound with the task under "task" and an "active" flag.
			nbt.func_218657_a("task", saver.apply(task));
			nbt.func_74757_a("active", active.contains(task.getName()));
			list.add(nbt);
		}
		return list;
	}

	void read(ListNBT list, Function<CompoundNBT, T> loader) {
		// Cleared first, so reading replaces the current contents.
		tasks.clear();
		active.clear();
		for (int i = 0; i < list.size(); i++) {
			CompoundNBT nbt = list.func_150305_b(i);
			T task = loader.apply(nbt.func_74775_l("task"));
			// Entries the loader cannot turn into a task are skipped.
			if (task == null) continue;
			tasks.put(task.getName(), task);
			if (nbt.func_74767_n("active")) active.add(task.getName());
		}
	}
}
