/*
 * Runs generation and deletion tasks on the server: commands start, pause, resume, stop and remove
 * them, and server ticks drive their processors. Each task that gets a slot has a Running entry in
 * running. Its processor prepares it on CHUNK_PROCESS_QUEUE, and startPrepared hands the result
 * over on a later tick start. Whether a task is active lives in TaskStorage, which is saved after
 * each change. startWaiting retries waiting active tasks whenever slots free up. Messages go to a
 * console listener and to the tracked players.
 */
package velrifen.common.manager;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.server.FMLServerStartedEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.ChunkVelrifen;
import velrifen.PregenConfig;
import velrifen.common.base.IBaseTask;
import velrifen.common.base.TaskStorage;
import velrifen.common.deleter.DeletionProcessor;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.ChunkProcessor;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.networking.NetworkManager;
import velrifen.common.networking.info.ProcessorInfoPacket;

/** Active tasks not in "running" wait. A null task name means every task. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ServerManager {
	public static final ServerManager INSTANCE = new ServerManager();

	MinecraftServer server;
	// Keyed by task name in insertion order, so processes tick and report in the order they were
	// started.
	final Map<String, Running> running = new Object2ObjectLinkedOpenHashMap<>();
	// Players who issued a command. listen reaches only those still online.
	final Set<UUID> players = new ObjectLinkedOpenHashSet<>();
	// Set by a console command or by auto-restart at server start; null means no console output.
	Consumer<ITextComponent> console;
	// Counts end-of-tick events so that process info goes out on every 20th.
	int ticker;

	public void init() {
		MinecraftForge.EVENT_BUS.register(this);
	}

	public Collection<IProcess<?, ?>> getProcesses() {
		return running.values().stream().map(task -> (IProcess<?, ?>) task.process).collect(Collectors.toList());
	}

	// Returns 0 if any stored task already has the name, otherwise 1, whether the task starts or
	// waits. An ITask goes into the generation storage and anything else into the deletion storage
	// before launch, and update then saves it.
	public int startTask(IBaseTask<?> task, UUID senderId, Consumer<ITextComponent> listener) {
		if (TaskStorage.hasTask(task.getName())) return error(listener, "Task " + task.getName() + " already exists");
		if (task instanceof ITask) TaskStorage.getGenStorage().addTask((ITask) task);
		else TaskStorage.getDeletionStorage().addTask((IDeletionTask) task);
		addListener(senderId, listener);
		launch(task, listener);
		update();
		return 1;
	}

	public int pauseTask(String name, Consumer<ITextComponent> listener) {
		return control(name, listener, "Paused", IProcess::pauseTask);
	}

	public int resumeTask(String name, Consumer<ITextComponent> listener) {
		return control(name, listener, "Resumed", IProcess::resumeTask);
	}

	/** The task stays stored, inactive, unless delete is set. */
	public int stopTask(String name, Consumer<ITextComponent> listener, boolean delete) {
		// Removal picks from all stored tasks, while stopping picks only from active ones. A null
		// name takes the whole pool, copied because deactivate and removeTask change those sets
		// during the loop.
		Set<String> pool = delete ? TaskStorage.getTasks() : TaskStorage.getActiveTasks();
		if (name != null && !pool.contains(name)) return notRunning(name, listener);
		List<String> names = new ObjectArrayList<>(name == null ? pool : Collections.singleton(name));
		if (names.isEmpty()) return error(listener, delete ? "There is no Task to remove" : "No Task is running");
		// Both storages are told, since the name may sit in either.
		for (String task : names) {
			deactivate(task);
			if (delete) {
				TaskStorage.getGenStorage().removeTask(task);
				TaskStorage.getDeletionStorage().removeTask(task);
			}
		}
		// Stopped tasks free slots, so waiting active tasks may start now.
		startWaiting();
		update();
		return answer(listener, delete ? "Removed" : "Stopped", name, names.size());
	}

	public int removeTask(String name, Consumer<ITextComponent> listener) {
		return stopTask(name, listener, true);
	}

	public int continueTask(String name, UUID senderId, Consumer<ITextComponent> listener) {
		// A stored task counts as stopped only when it has no running entry, so an active task
		// that is still waiting also passes this check.
		if (!TaskStorage.hasTask(name) || running.containsKey(name)) return notRunning(name, listener);
		addListener(senderId, listener);
		// Marked active before launch so that a task that must wait is picked up later by
		// startWaiting.
		setActive(name);
		launch(getTask(name), listener);
		update();
		return 1;
	}

	// Continues every stored task without a running entry. With no sender id, each call makes
	// listener the console listener, and the count returned is of tasks attempted, not of tasks
	// that got a slot.
	public int continueTask(Consumer<ITextComponent> listener) {
		List<String> names = new ObjectArrayList<>(TaskStorage.getTasks());
		names.removeAll(running.keySet());
		if (names.isEmpty()) return error(listener, "No stopped Task to continue");
		names.forEach(name -> continueTask(name, null, listener));
		return names.size();
	}

	public void listen(ITextComponent message) {
		if (console != null) console.accept(message);
		for (UUID id : players) {
			// Players who went offline are skipped, not removed.
			ServerPlayerEntity player = server.func_184103_al().func_177451_a(id);
			if (player != null) player.func_145747_a(message);
		}
	}

	/** The processor already removed its finished task from the storage. */
	public void onTaskFinished(DimensionType type) {
		// A running entry stays only while its task is still active in storage.
		running.values().removeIf(task -> !TaskStorage.getActiveTasks().contains(task.task.getName()));
		startWaiting();
		update();
	}

	@SubscribeEvent
	public void onServerTick(TickEvent.ServerTickEvent event) {
		if (server == null) return;
		// Copied because startPrepared can remove entries while the list is walked.
		List<Running> tasks = new ObjectArrayList<>(running.values());
		if (event.phase == TickEvent.Phase.START) {
			// Prepared tasks start before onTickStart, so a newly started task takes part in the
			// same tick.
			tasks.forEach(this::startPrepared);
			tasks.forEach(task -> task.process.onTickStart());
			return;
		}
		int limit = PregenConfig.INSTANCE.playerLimit.get();
		// Every processor is told to pause while the number of online players reaches the limit,
		// and -1 turns this off; with a limit of 5, five players online pause the tasks and four
		// don't.
		boolean paused = limit != -1 && server.func_184103_al().func_72394_k() >= limit;
		tasks.forEach(task -> task.process.onTickStop(paused));
		if (++ticker % 20 != 0) return;
		// Each online player gets one info packet per process.
		for (ServerPlayerEntity player : server.func_184103_al().func_181057_v())
			for (IProcess<?, ?> process : getProcesses()) NetworkManager.INSTANCE.sendToPlayer(player, new ProcessorInfoPacket(process));
	}

	@SubscribeEvent
	public void onServerStarted(FMLServerStartedEvent event) {
		server = ServerLifecycleHooks.getCurrentServer();
		// Tasks are loaded from data/pregen_tasks.dat inside the save folder of the server's world
		// for DimensionType.field_223227_a_.
		TaskStorage.load(new File(server.func_71218_a(DimensionType.field_223227_a_).func_217485_w().func_75765_b(), "data/pregen_tasks.dat"));
		// autoRestart mirrors whether tasks were active at the last update. When it is set, active
		// tasks resume with console output; otherwise every active task is stopped and stays only
		// stored.
		if (PregenConfig.INSTANCE.autoRestart.get()) {
			console = msg -> server.func_195573_aM().func_197030_a(msg, false);
			startWaiting();
		} else {
			new ObjectArrayList<>(TaskStorage.getActiveTasks()).forEach(this::deactivate);
		}
		update();
	}

	/** Stops the processors but keeps their tasks active, for auto-restart. */
	@SubscribeEvent
	public void onServerStopping(FMLServerStoppingEvent event) {
		// deactivate stops the processor and marks the task stopped in storage, and setActive then
		// restores the active mark. update isn't called here, so autoRestart stays set.
		for (String name : new ObjectArrayList<>(running.keySet())) {
			deactivate(name);
			setActive(name);
		}
		TaskStorage.save();
		players.clear();
		console = null;
		server = null;
	}

	void launch(IBaseTask<?> task, Consumer<ITextComponent> listener) {
		listener.accept(new StringTextComponent(tryStart(task) ? "Starting Task " + task.getName() : "Task " + task.getName() + " waits until another Task finishes"));
	}

	/** One deletion at a time; one generation per dimension, in 1, 3 or 5 dimensions by Threading Rule. */
	boolean tryStart(IBaseTask<?> task) {
		// Only entries of the same kind compete: any other deletion blocks a deletion, and a
		// generation is blocked by one in its own dimension or when too many run. With threading
		// rule 1, zero to two others allow a start and three refuse, so at most three run.
		boolean gen = task instanceof ITask;
		int generating = 0;
		for (Running other : running.values()) {
			if (other.task instanceof ITask != gen) continue;
			if (!gen || other.task.getDimension() == task.getDimension()) return false;
			generating++;
		}
		if (gen && generating > 2 * PregenConfig.INSTANCE.threadingRule.get()) return false;
		Running entry = new Running(gen ? new ChunkProcessor() : new DeletionProcessor(), task);
		ServerWorld world = server.func_71218_a(task.getDimension());
		entry.process.prepaireTask(entry.progress, task.getName());
		// The task builds its work off the server thread, and startPrepared polls this future on
		// tick start.
		entry.future = ChunkVelrifen.CHUNK_PROCESS_QUEUE.submit(() -> task.createTask(world, entry.progress));
		// Added only after submission, so a task that must wait never gets an entry.
		running.put(task.getName(), entry);
		return true;
	}

	void startWaiting() {
		// Only active tasks without an entry are tried, and only those that get a slot are
		// announced.
		for (String name : new ObjectArrayList<>(TaskStorage.getActiveTasks()))
			if (!running.containsKey(name) && tryStart(getTask(name))) listen(new StringTextComponent("Starting Task " + name));
	}

	void startPrepared(Running task) {
		// Nothing happens until preparation finishes; a null future means the task has already
		// started.
		if (task.future == null || !task.future.isDone()) return;
		try {
			// get rethrows a preparation failure, wrapped, and a refusal by the processor becomes
			// an exception, so both take the same path.
			if (!task.process.startTask(task.task, task.future.get())) throw new IllegalStateException("the processor refused it");
		} catch (Exception e) {
			listen(new StringTextComponent("Task " + task.task.getName() + " couldn't start: " + e).func_211708_a(TextFormatting.RED));
			// A task that fails is stopped and marked inactive, not deleted.
			deactivate(task.task.getName());
			update();
		}
		// Cleared so that the prepared result is handed over only once.
		task.future = null;
	}

	void deactivate(String name) {
		Running task = running.remove(name);
		if (task != null) {
			// Interrupting progress lets a preparation that is still running see isAlive as false.
			task.progress.interruptTask();
			task.process.stopTask();
		}
		// Both storages are updated because the name may belong to either; this also works for
		// names with no running entry.
		TaskStorage.getGenStorage().stopTask(name);
		TaskStorage.getDeletionStorage().stopTask(name);
	}

	/** Auto-restart and the listeners last as long as a task is active. */
	void update() {
		boolean active = !TaskStorage.getActiveTasks().isEmpty();
		if (!active) {
			players.clear();
			console = null;
		}
		// Written to the config only when it changes.
		if (PregenConfig.INSTANCE.autoRestart.get() != active) {
			PregenConfig.INSTANCE.autoRestart.set(active);
			PregenConfig.INSTANCE.autoRestart.save();
		}
		TaskStorage.save();
	}

	int control(String name, Consumer<ITextComponent> listener, String action, Consumer<IProcess> operation) {
		// A null name acts on every running task. A named task must have a running entry, so a
		// waiting active task is reported as not running.
		if (name == null && running.isEmpty()) return error(listener, "No Task is running");
		if (name != null && !running.containsKey(name)) return notRunning(name, listener);
		List<Running> tasks = name == null ? new ObjectArrayList<>(running.values()) : Collections.singletonList(running.get(name));
		tasks.forEach(task -> operation.accept(task.process));
		return answer(listener, action, name, tasks.size());
	}

	IBaseTask<?> getTask(String name) {
		IBaseTask<?> task = TaskStorage.getGenStorage().getTask(name);
		// Generation storage is searched first, so a name found there hides the same name in
		// deletion storage.
		return task != null ? task : TaskStorage.getDeletionStorage().getTask(name);
	}

	void setActive(String name) {
		TaskStorage.getGenStorage().setActive(name);
		TaskStorage.getDeletionStorage().setActive(name);
	}

	void addListener(UUID senderId, Consumer<ITextComponent> listener) {
		// A player sender is added to the broadcast set; anything else replaces the console
		// listener.
		if (senderId != null) players.add(senderId);
		else console = listener;
	}

	static int answer(Consumer<ITextComponent> listener, String action, String name, int count) {
		// With a null name the count is shown, as in "Stopped 3 Task(s)"; otherwise the name is,
		// as in "Stopped Task X".
		listener.accept(new StringTextComponent(action + (name == null ? " " + count + " Task(s)" : " Task " + name)));
		return count;
	}

	static int notRunning(String name, Consumer<ITextComponent> listener) {
		// Tells apart an unknown name, a task already running, and a stored task with no running
		// entry.
		return error(listener, TaskStorage.hasTask(name) ? "Task " + name + " is " + (INSTANCE.running.containsKey(name) ? "already" : "not") + " running" : "There is no Task named " + name);
	}

	static int error(Consumer<ITextComponent> listener, String message) {
		listener.accept(new StringTextComponent(message).func_211708_a(TextFormatting.RED));
		// A result of 0 marks the command as failed.
		return 0;
	}

	// One task that got a slot: its processor, the task, progress shared with the preparing
	// thread, and the preparation future, which is null once the task has started.
	static class Running {
		final IProcess process;
		final IBaseTask<?> task;
		final IProcess.PrepaireProgress progress = new IProcess.PrepaireProgress();
		Future<?> future;

		Running(IProcess process, IBaseTask<?> task) { this.process = process; this.task = task; }
	}
}
