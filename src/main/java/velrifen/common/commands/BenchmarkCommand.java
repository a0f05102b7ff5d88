/*
 * Builds the benchmark subcommand and runs it. Each argument level has the executor attached, so
 * the dimension and the generation type can be left off. execute fills in defaults, centers the
 * task on the chunk holding the looked-up block position of that dimension, and hands a
 * BenchmarkTask to ServerManager.
 */
package velrifen.common.commands;

import com.mojang.brigadier.arguments.*;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.command.CommandSource;
import net.minecraft.command.arguments.DimensionArgument;
import net.minecraft.util.math.*;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.server.command.EnumArgument;

import velrifen.common.commands.arguments.RadiusArgument;
import velrifen.common.generator.GenerationType;
import velrifen.common.generator.tasks.BenchmarkTask;
import velrifen.common.manager.ServerManager;
import velrifen.common.utils.misc.*;

public class BenchmarkCommand {

	public static CommandBuilder createBenchmark(boolean advArgs) {
		CommandBuilder ret = new CommandBuilder("benchmark");
		// Advanced mode parses the radius with RadiusArgument; both modes allow 1 to 25000.
		ret.addArgument("Radius", advArgs ? RadiusArgument.integer(1, 25000) : IntegerArgumentType.integer(1, 25000), BenchmarkCommand::execute);
		ret.addArgument("Dimension", DimensionArgument.func_212595_a(), BenchmarkCommand::execute);
		return ret.addArgument("Generation Type", advArgs ? EnumArgument.enumArgument(GenerationType.class) : StringArgumentType.word(), BenchmarkCommand::execute);
	}

	private static int execute(CommandContext<CommandSource> source) {
		CommandWrapper cw = new CommandWrapper(source);
		DimensionType type = cw.getOrDefault("Dimension", DimensionType.class, cw.getSource().func_197023_e().func_201675_m().func_186058_p());
		// A plain word must match a constant's name exactly, case included, or valueOf throws
		// IllegalArgumentException.
		GenerationType gt = cw.hasValue("Generation Type", String.class) ? GenerationType.valueOf(cw.get("Generation Type", String.class))
				: cw.getOrDefault("Generation Type", GenerationType.class, GenerationType.FAST_CHECK_GEN);
		BlockPos spawn = cw.getSource().func_197028_i().func_71218_a(type).func_175694_M();
		// Shifting by 4 turns block coordinates into chunk coordinates and floors negative values:
		// 17 gives 1, and -1 gives -1.
		ServerManager.INSTANCE.startTask(new BenchmarkTask(type, gt.getIndex(), new ChunkPos(spawn.func_177958_n() >> 4, spawn.func_177952_p() >> 4), cw.get("Radius", Integer.class)), cw.getSenderId(), cw);
		return 0;
	}
}
