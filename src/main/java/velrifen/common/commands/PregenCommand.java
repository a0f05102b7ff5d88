/*
 * Registers the whole pregen command tree under a permission-gated root. The root merges the start
 * subcommands from GenCommand, DeletionCommand and BenchmarkCommand, then the retrogen, info, task
 * control and utility branches, and attaches the built node to the dispatcher root. Control
 * handlers turn a missing Task Name into null and pass it, along with a message callback or a
 * CommandWrapper, to ServerManager.INSTANCE. The task list handlers read TaskStorage directly.
 */
package velrifen.common.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ISuggestionProvider;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;

import velrifen.common.base.GenTaskStorage;
import velrifen.common.base.SimpleTaskStorage;
import velrifen.common.base.TaskStorage;
import velrifen.common.deleter.tasks.IDeletionTask;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.manager.ServerManager;
import velrifen.common.tracker.ServerTracker;
import velrifen.common.utils.misc.CommandBuilder;
import velrifen.common.utils.misc.CommandWrapper;

public class PregenCommand {

	public static void registerCommand(CommandDispatcher<CommandSource> dispatcher, boolean advArgs) {
		// A requires predicate on the root blocks the node and all its children for any source
		// that fails func_197034_c(3).
		CommandBuilder ret = new CommandBuilder(LiteralArgumentBuilder.<CommandSource>literal("pregen").requires((source) -> {
			return source.func_197034_c(3);
		}));
		CommandBuilder start = new CommandBuilder("start");
		start.merge(GenCommand.createGenStart(advArgs)).popTop();
		start.merge(DeletionCommand.createDeletionCommand(advArgs)).popTop();
		start.merge(BenchmarkCommand.createBenchmark(advArgs)).popTop();
		ret.merge(start).popTop();
		ret.merge(RetrogenCommand.createRetrogenCommand()).popTop();
		ret.merge(InfoCommand.createInfoCommand()).popTop();
		// createControlTasks fills ret in place instead of being merged, because it receives the
		// builder as its argument.
		createControlTasks(ret).popTop();
		ret.merge(createSimpleTasks(new CommandBuilder("utils"))).popTop();
		dispatcher.getRoot().addChild(ret.build());
	}

	static CommandBuilder createControlTasks(CommandBuilder builder) {
		builder.addLiteral("taskList").addLiteral("gen", PregenCommand::listGenTasks).pop();
		builder.addLiteral("deletion", PregenCommand::listDeletionTasks).popTop();
		// When no Task Name is given, getOrDefault yields null. The same lambda serves both the
		// bare literal and the named argument.
		Command<CommandSource> pauseTask = (ctx) -> {
			return ServerManager.INSTANCE.pauseTask(new CommandWrapper(ctx).getOrDefault("Task Name", String.class, null), (msg) -> {
				ctx.getSource().func_197030_a(msg, false);
			});
		};
		builder.addLiteral("pause", pauseTask).addArgument("Task Name", StringArgumentType.word(), pauseTask).popTop();
		// The variable is reused for the resume handler, which works the same way through
		// resumeTask.
		pauseTask = (ctx) -> {
			return ServerManager.INSTANCE.resumeTask(new CommandWrapper(ctx).getOrDefault("Task Name", String.class, null), (msg) -> {
				ctx.getSource().func_197030_a(msg, false);
			});
		};
		builder.addLiteral("resume", pauseTask).addArgument("Task Name", StringArgumentType.word(), pauseTask).popTop();
		// A bare continue goes to continueAny, which replies through a callback. Naming a task
		// goes to continueTask, with every stored task suggested.
		builder.addLiteral("continue", PregenCommand::continueAny);
		RequiredArgumentBuilder<CommandSource, String> extra = Commands.func_197056_a("Task Name", StringArgumentType.word())
				.executes(PregenCommand::continueTask).suggests((cs, p) -> {
					return ISuggestionProvider.func_197005_b(TaskStorage.getTasks(), p);
				});
		builder.addArgument(extra).popTop();
		builder.addLiteral("stop", PregenCommand::stopAll);
		// Only active tasks are suggested here. The optional Delete Task flag sends the call to
		// removeTask instead of stopTask.
		builder.addArgument(
				Commands.func_197056_a("Task Name", StringArgumentType.word()).executes(PregenCommand::stopTask)
						.suggests((cs, p) -> ISuggestionProvider.func_197005_b(TaskStorage.getActiveTasks(), p)))
				.addArgument("Delete Task", BoolArgumentType.bool(), PregenCommand::stopTask).popTop();
		// clear accepts any stored task name or none; with no name, null reaches removeTask.
		builder.addLiteral("clear", PregenCommand::clearTask);
		builder.addArgument(Commands.func_197056_a("Task Name", StringArgumentType.word())
				.executes(PregenCommand::clearTask)
				.suggests((cs, p) -> ISuggestionProvider.func_197005_b(TaskStorage.getTasks(), p)))
				.popTop();
		
		return builder;
	}

	static CommandBuilder createSimpleTasks(CommandBuilder builder) {
		builder.addLiteral("profiler").addLiteral("enable", PregenCommand::enableTracker).pop().addLiteral("disable", PregenCommand::disableTracker)
				.popTop();
		builder.addLiteral("gc", PregenCommand::gc).popTop();
		return builder;
	}

	private static int gc(CommandContext<CommandSource> source) {
		// The two messages bracket System.gc, which is only a request to the JVM and may pause the
		// server for a while.
		source.getSource().func_197030_a(new StringTextComponent("Starting Memory Cleanup. Might Freeze Server"), true);
		System.gc();
		source.getSource().func_197030_a(new StringTextComponent("Finished Memory Cleanup"), true);
		return 0;
	}

	private static int enableTracker(CommandContext<CommandSource> source) {
		// The boolean returned by toggle picks the message: true gives the new state, false the
		// already-set one.
		source.getSource().func_197030_a(new StringTextComponent((ServerTracker.INSTANCE.toggle(true)) ? "Enabled Tracker" : "Tracker is already Enabled"),
				true);
		return 0;
	}

	private static int disableTracker(CommandContext<CommandSource> source) {
		source.getSource().func_197030_a(
				new StringTextComponent((ServerTracker.INSTANCE.toggle(false)) ? "Disabled Tracker" : "Tracker is already Disabled"),
				true);
		return 0;
	}

	private static int continueTask(CommandContext<CommandSource> source) {
		CommandWrapper cw = new CommandWrapper(source);
		// A missing name becomes null and is passed to ServerManager together with the sender id.
		return ServerManager.INSTANCE.continueTask(cw.getOrDefault("Task Name", String.class, null), cw.getSenderId(), cw);
	}

	private static int continueAny(CommandContext<CommandSource> source) {
		ServerManager.INSTANCE.continueTask((msg) -> {
			source.getSource().func_197030_a(msg, true);
		});
		return 0;
	}

	private static int clearTask(CommandContext<CommandSource> source) {
		CommandWrapper wrapper = new CommandWrapper(source);
		return ServerManager.INSTANCE.removeTask(wrapper.getOrDefault("Task Name", String.class, null), wrapper);
	}

	private static int stopTask(CommandContext<CommandSource> source) {
		CommandWrapper wrapper = new CommandWrapper(source);
		// Delete Task defaults to false when the flag was not given, so stop with only a name just
		// stops the task.
		if (wrapper.getOrDefault("Delete Task", Boolean.class, false)) {
			return ServerManager.INSTANCE.removeTask(wrapper.get("Task Name", String.class), wrapper);
		}
		return ServerManager.INSTANCE.stopTask(wrapper.get("Task Name", String.class), wrapper, false);
	}

	private static int stopAll(CommandContext<CommandSource> source) {
		// A bare stop passes null as the name, plus a callback that sends each reply to the
		// source.
		return ServerManager.INSTANCE.stopTask(null, (msg) -> {
			source.getSource().func_197030_a(msg, true);
		}, false);
	}

	private static int listGenTasks(CommandContext<CommandSource> source) {
		GenTaskStorage store = TaskStorage.getGenStorage();
		// any starts as true and is cleared by the first key, so after the loop it is true only if
		// the list was empty.
		boolean any = true;
		for (String key : store.getTasks()) {
			any = false;
			ITask task = store.getTask(key);
			ITextComponent component = task.getTaskDescription();
			// Active tasks get [Active] appended to the component from getTaskDescription before
			// it is sent.
			if (store.isTaskActive(key)) {
				component.func_150258_a("[Active]");
			}
			source.getSource().func_197030_a(component, false);
		}
		if (any)
			source.getSource().func_197021_a(new StringTextComponent("Task List Empty"));
		return 0;
	}

	private static int listDeletionTasks(CommandContext<CommandSource> source) {
		// Lists tasks the same way as listGenTasks, but over the deletion task storage.
		SimpleTaskStorage<IDeletionTask> store = TaskStorage.getDeletionStorage();
		boolean any = true;
		for (String key : store.getTasks()) {
			any = false;
			IDeletionTask task = store.getTask(key);
			ITextComponent component = task.getTaskDescription();
			if (store.isTaskActive(key)) {
				component.func_150258_a("[Active]");
			}
			source.getSource().func_197030_a(component, false);
		}
		if (any)
			source.getSource().func_197021_a(new StringTextComponent("Task List Empty"));
		return 0;
	}

}
