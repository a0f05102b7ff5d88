/*
 * Builds the Brigadier subtree that starts generation tasks, and turns each parsed command into a
 * task for ServerManager. createGenStart adds three branches, radius, expansion and worldborder,
 * and each one ends in its own execute method. advArgs chooses between the mod's own argument
 * types and plain word, column and integer arguments backed by the two suggestion methods. The
 * execute methods read values through CommandWrapper by node name, so these names must match the
 * names used when building. Each handler checks sizes, builds a task with a centre ChunkPos and
 * passes it to ServerManager.INSTANCE.startTask with the sender.
 */
package velrifen.common.commands;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.ColumnPosArgument;
import net.minecraft.command.arguments.DimensionArgument;
import net.minecraft.command.arguments.ILocationArgument;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.fml.server.ServerLifecycleHooks;
import net.minecraftforge.server.command.EnumArgument;

import velrifen.common.commands.arguments.CenterArgument;
import velrifen.common.commands.arguments.RadiusArgument;
import velrifen.common.generator.GenerationType;
import velrifen.common.generator.tasks.CircleExpansionTask;
import velrifen.common.generator.tasks.CircleTask;
import velrifen.common.generator.tasks.ITask;
import velrifen.common.generator.tasks.SquareExpansionTask;
import velrifen.common.generator.tasks.SquareTask;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.CommandBuilder;
import velrifen.common.utils.misc.CommandWrapper;
import velrifen.common.utils.misc.GenShape;

public class GenCommand {

	/**
	 * Each node that receives exec is a point where the command may end. In the radius branch,
	 * Shape, Center and Radius are therefore required, while Dimension and Generation Type are
	 * optional. exec is reassigned before each branch so that every branch runs its own handler.
	 */
	public static CommandBuilder createGenStart(boolean advArgs) {
		CommandBuilder ret = new CommandBuilder("gen");
		Command<CommandSource> exec = GenCommand::executeRadius;
		ret.addLiteral("radius");
		ret.addArgument("Task Name", StringArgumentType.word());
		// In advanced mode the arguments parse straight into GenShape, a location and
		// GenerationType. In simple mode they stay plain words, which the execute methods convert
		// with valueOf.
		if (advArgs) {
			ret.addArgument("Shape", EnumArgument.enumArgument(GenShape.class));
			ret.addArgument("Center", CenterArgument.center());
			// The argument type itself limits Radius to 1..25000, so executeRadius does no range
			// check of its own.
			ret.addArgument("Radius", RadiusArgument.integer(1, 25000), exec);
			ret.addArgument("Dimension", DimensionArgument.func_212595_a(), exec);
			ret.addArgument("Generation Type", EnumArgument.enumArgument(GenerationType.class), GenCommand::listSuggestions, exec).popTop();
		} else {
			ret.addArgument("Shape", StringArgumentType.word(), GenCommand::listShape);
			ret.addArgument("Center", ColumnPosArgument.func_212603_a(), CenterArgument::listSimpleSuggestion);
			ret.addArgument("Radius", IntegerArgumentType.integer(1, 25000), exec);
			ret.addArgument("Dimension", DimensionArgument.func_212595_a(), exec);
			ret.addArgument("Generation Type", StringArgumentType.word(), GenCommand::listSuggestions, exec).popTop();
		}
		exec = GenCommand::executeExpansion;
		ret.addLiteral("expansion");
		ret.addArgument("Task Name", StringArgumentType.word());
		if (advArgs) {
			ret.addArgument("Shape", EnumArgument.enumArgument(GenShape.class));
			ret.addArgument("Center", CenterArgument.center());
			// The expansion radii only have a lower bound of 1 here; executeExpansion checks their
			// order and the ring size.
			ret.addArgument("Min Radius", RadiusArgument.integer(1));
			ret.addArgument("Max Radius", RadiusArgument.integer(1), exec);
			ret.addArgument("Dimension", DimensionArgument.func_212595_a(), exec);
			ret.addArgument("Generation Type", EnumArgument.enumArgument(GenerationType.class), GenCommand::listSuggestions, exec).popTop();
		} else {
			ret.addArgument("Shape", StringArgumentType.word(), GenCommand::listShape);
			ret.addArgument("Center", ColumnPosArgument.func_212603_a(), CenterArgument::listSimpleSuggestion);
			ret.addArgument("Min Radius", IntegerArgumentType.integer(1));
			ret.addArgument("Max Radius", IntegerArgumentType.integer(1), exec);
			ret.addArgument("Dimension", DimensionArgument.func_212595_a(), exec);
			ret.addArgument("Generation Type", StringArgumentType.word(), GenCommand::listSuggestions, exec).popTop();
		}
		exec = GenCommand::executeWorldBorder;
		ret.addLiteral("worldborder");
		// Border tasks take their centre and radius from the dimension's border, so only the task
		// name is required.
		ret.addArgument("Task Name", StringArgumentType.word(), exec);
		ret.addArgument("Dimension", DimensionArgument.func_212595_a(), exec);
		if(advArgs) {
			ret.addArgument("Generation Type", EnumArgument.enumArgument(GenerationType.class), GenCommand::listSuggestions, exec).popTop();
		}else
			ret.addArgument("Generation Type", StringArgumentType.word(), GenCommand::listSuggestions, exec).popTop();

		return ret;
	}

	/**
	 * Suggests each GenShape whose lower-cased text starts with the lower-cased input, so an empty
	 * input lists them all. executeRadius upper-cases the chosen text before valueOf.
	 */
	private static CompletableFuture<Suggestions> listShape(CommandContext<CommandSource> cs, SuggestionsBuilder sb) {
		String arg = sb.getRemaining().toLowerCase(Locale.ROOT);
		Stream.of(GenShape.values()).filter((item) -> item.toString().toLowerCase(Locale.ROOT).startsWith(arg)).forEach((val) -> {
			sb.suggest(val.toString());
		});
		return sb.buildFuture();
	}

	/**
	 * Uses the same prefix filter as listShape, over GenerationType, and each suggestion also
	 * carries the tooltip from createSuggestion.
	 */
	private static CompletableFuture<Suggestions> listSuggestions(CommandContext<CommandSource> cs, SuggestionsBuilder sb) {
		String arg = sb.getRemaining().toLowerCase(Locale.ROOT);
		Stream.of(GenerationType.values()).filter((item) -> item.toString().toLowerCase(Locale.ROOT).startsWith(arg)).forEach((val) -> {
			sb.suggest(val.toString(), val.createSuggestion());
		});
		return sb.buildFuture();
	}

	private static int executeWorldBorder(CommandContext<CommandSource> source) {
		CommandWrapper cw = new CommandWrapper(source);
		String taskName = cw.get("Task Name", String.class);
		// Without a Dimension argument, this falls back to the value obtained from the command
		// source.
		DimensionType type = cw.getOrDefault("Dimension", DimensionType.class,cw.getSource().func_197023_e().func_201675_m().func_186058_p());
		GenerationType gt;
		// A String value exists only in simple mode. It goes to valueOf without a case change, so
		// the word must match a constant name exactly, or valueOf throws IllegalArgumentException.
		// Otherwise the enum value is used, or FAST_CHECK_GEN if the argument is absent.
		if(cw.hasValue("Generation Type", String.class))
			gt=GenerationType.valueOf(cw.get("Generation Type", String.class));
		else
			gt = cw.getOrDefault("Generation Type", GenerationType.class, GenerationType.FAST_CHECK_GEN);
		WorldBorder border = ServerLifecycleHooks.getCurrentServer().func_71218_a(type).func_175723_af();
		// half the border diameter, converted from blocks to chunks
		int radius = ((int) (border.func_177741_h() / 2))>>4;
		// The square is computed in long so that it cannot wrap around int. For example, a radius
		// of 31622 gives 999,950,884 and passes, while 31623 gives 1,000,014,129 and is rejected.
		if((long) radius*radius>1000000000) {
			cw.sendErrorMessage("WorldBorder generation bigger then 1Billion Chunks are not allowed, WHY THE FUCK DO YOU WANT THIS!");
			return 0;
		}
		// The centre is truncated by the cast and then floored by >>4, so x 100.5 becomes 6 and x
		// -20 becomes -2.
		SquareTask task = new SquareTask(taskName, type, gt.getIndex(), new ChunkPos(((int) border.func_177731_f())>>4, ((int) border.func_177721_g())>>4), radius);
		ServerManager.INSTANCE.startTask(task, cw.getSenderId(), cw);
		return 0;
	}

	private static int executeRadius(CommandContext<CommandSource> source) {
		CommandWrapper cw = new CommandWrapper(source);
		String taskName = cw.get("Task Name", String.class);
		GenShape shape;
		// Upper-casing lets lower-case input match the constant names. An unknown word makes
		// valueOf throw IllegalArgumentException.
		if(cw.hasValue("Shape", String.class))
			shape =GenShape.valueOf(cw.get("Shape", String.class).toUpperCase(Locale.ROOT));
		else
			shape = cw.get("Shape", GenShape.class);
		BlockPos pos = CenterArgument.getVanillaBlockPos(cw.get("Center", ILocationArgument.class), source.getSource());
		int radius = cw.get("Radius", Integer.class);
		DimensionType type = cw.getOrDefault("Dimension", DimensionType.class,cw.getSource().func_197023_e().func_201675_m().func_186058_p());
		GenerationType gt;
		if(cw.hasValue("Generation Type", String.class))
			gt=GenerationType.valueOf(cw.get("Generation Type", String.class));
		else
			gt = cw.getOrDefault("Generation Type", GenerationType.class, GenerationType.FAST_CHECK_GEN);
		ITask task = null;
		// Only CIRCLE and SQUARE create a task; any other shape leaves task null, which leads to
		// the error below.
		switch (shape) {
		case CIRCLE:
			task = new CircleTask(taskName, type, gt.getIndex(), new ChunkPos(pos.func_177958_n(), pos.func_177952_p()), radius);
			break;
		case SQUARE:
			task = new SquareTask(taskName, type, gt.getIndex(), new ChunkPos(pos.func_177958_n(), pos.func_177952_p()), radius);
			break;
		default:
			break;
		}
		if (task == null) {
			cw.sendErrorMessage("Couldn't create Task!");
			return 0;
		}
		ServerManager.INSTANCE.startTask(task, cw.getSenderId(), cw);
		return 0;
	}

	private static int executeExpansion(CommandContext<CommandSource> source) {
		CommandWrapper cw = new CommandWrapper(source);
		String taskName = cw.get("Task Name", String.class);
		GenShape shape;
		if(cw.hasValue("Shape", String.class))
			shape =GenShape.valueOf(cw.get("Shape", String.class).toUpperCase(Locale.ROOT));
		else
			shape = cw.get("Shape", GenShape.class);
		BlockPos pos = CenterArgument.getVanillaBlockPos(cw.get("Center", ILocationArgument.class), source.getSource());
		int minRadius = cw.get("Min Radius", Integer.class);
		int maxRadius = cw.get("Max Radius", Integer.class);
		// This check runs before the size limit, so max² minus min² is never negative; equal radii
		// are allowed.
		if (minRadius > maxRadius) {
			cw.sendErrorMessage("Min Radius is not allowed to be bigger then Max Radius");
			return 0;
		}
		// For example, min 10 and max 31624 give 1,000,077,276 and are rejected, while min 1000
		// with the same max gives 999,077,376 and passes.
		if((((long) maxRadius*maxRadius)-((long) minRadius*minRadius))>1000000000) {
			cw.sendErrorMessage("Expansions bigger then 1Billion Chunks are not allowed, WHY THE FUCK DO YOU WANT THIS!");
			return 0;
		}
		DimensionType type = cw.getOrDefault("Dimension", DimensionType.class,cw.getSource().func_197023_e().func_201675_m().func_186058_p());
		GenerationType gt;
		if(cw.hasValue("Generation Type", String.class))
			gt=GenerationType.valueOf(cw.get("Generation Type", String.class));
		else
			gt = cw.getOrDefault("Generation Type", GenerationType.class, GenerationType.FAST_CHECK_GEN);
		ITask task = null;
		// As in executeRadius, a shape other than CIRCLE or SQUARE leaves task null.
		switch (shape) {
		case CIRCLE:
			task = new CircleExpansionTask(taskName, type, gt.getIndex(), new ChunkPos(pos.func_177958_n(), pos.func_177952_p()), minRadius,
					maxRadius);
			break;
		case SQUARE:
			task = new SquareExpansionTask(taskName, type, gt.getIndex(), new ChunkPos(pos.func_177958_n(), pos.func_177952_p()), minRadius,
					maxRadius);
			break;
		default:
			break;
		}
		if (task == null) {
			cw.sendErrorMessage("Couldn't create Task!");
			return 0;
		}
		ServerManager.INSTANCE.startTask(task, cw.getSenderId(), cw);
		return 0;
	}

}
