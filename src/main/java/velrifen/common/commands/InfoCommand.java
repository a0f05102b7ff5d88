/*
 * Lists every form of the start command for the current argument mode. It builds the gen, deletion
 * and benchmark builders only to collect their paths, prints a header, then prints one line per
 * path, and returns the number of paths.
 */
package velrifen.common.commands;

import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

import velrifen.PregenConfig;
import velrifen.common.utils.misc.CommandBuilder;

public class InfoCommand {

	public static CommandBuilder createInfoCommand() {
		return new CommandBuilder(Commands.func_197057_a("info").executes(InfoCommand::printInfo));
	}

	private static int printInfo(CommandContext<CommandSource> ctx) {
		// Read once, so the header and every path use the same mode.
		boolean advArgs = PregenConfig.INSTANCE.advancedArguments.get();
		List<String> paths = new ObjectArrayList<>();
		GenCommand.createGenStart(advArgs).build(paths);
		DeletionCommand.createDeletionCommand(advArgs).build(paths);
		BenchmarkCommand.createBenchmark(advArgs).build(paths);
		// In the path lines below, optional arguments are rewritten first. Once one reads
		// [Dimension], it no longer starts with a capital after the newline, so the second pass
		// skips it and wraps only the required arguments in angle brackets.
		ctx.getSource().func_197030_a(new StringTextComponent("Start Commands (" + (advArgs ? "Advanced" : "Simple") + " Arguments):").func_211708_a(TextFormatting.AQUA), false);
		// "\ngen\nradius\nTask Name...\nDimension (Optional)" -> "/pregen start gen radius <Task Name>... [Dimension]"
		paths.forEach(path -> ctx.getSource().func_197030_a(new StringTextComponent("/pregen start"
				+ path.replaceAll("\n([^\n]+) \\(Optional\\)", "\n[$1]").replaceAll("\n([A-Z][^\n]*)", " <$1>").replace('\n', ' ')), false));
		return paths.size();
	}
}
