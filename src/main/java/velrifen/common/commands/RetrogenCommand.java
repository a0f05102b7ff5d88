/*
 * Handles retrogen enable, disable and list. Both toggles take a feature typed as the rest of the
 * line, with suggestions drawn from Forge's feature registry in sorted order. change refuses while
 * RetrogenManager is blocked, then rejects names not in the registry, then toggles the feature and
 * reports whether it changed. list prints the enabled features sorted and joined by commas, and
 * every handler returns 0.
 */
package velrifen.common.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.command.CommandSource;
import net.minecraft.command.ISuggestionProvider;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.registries.ForgeRegistries;

import velrifen.common.generator.RetrogenManager;
import velrifen.common.utils.misc.CommandBuilder;
import velrifen.common.utils.misc.CommandWrapper;

public class RetrogenCommand {

	public static CommandBuilder createRetrogenCommand() {
		CommandBuilder ret = new CommandBuilder("retrogen");
		// One pass per mode; enable is a new variable on each pass, so each lambda keeps its own
		// value.
		for (boolean enable : new boolean[] {true, false})
			ret.addLiteral(enable ? "enable" : "disable").addArgument("Feature", StringArgumentType.greedyString(), RetrogenCommand::listFeatures, (ctx) -> change(ctx, enable)).popTop();
		ret.addLiteral("list", RetrogenCommand::list).popTop();
		return ret;
	}

	private static CompletableFuture<Suggestions> listFeatures(CommandContext<CommandSource> cs, SuggestionsBuilder sb) {
		return ISuggestionProvider.func_197005_b(ForgeRegistries.FEATURES.getKeys().stream().map(ResourceLocation::toString).sorted().collect(Collectors.toList()), sb);
	}

	private static int change(CommandContext<CommandSource> source, boolean enable) {
		CommandWrapper cw = new CommandWrapper(source);
		// Trimmed because the greedy string takes the whole rest of the input.
		ResourceLocation feature = new ResourceLocation(cw.get("Feature", String.class).trim());
		// The blocked check comes first, so while blocked even an unknown feature gets the BLOCKED
		// message.
		if (RetrogenManager.INSTANCE.isBlocked()) {
			cw.sendErrorMessage(RetrogenManager.BLOCKED);
			return 0;
		}
		if (!ForgeRegistries.FEATURES.getKeys().contains(feature)) {
			cw.sendErrorMessage("Feature [" + feature + "] doesn't exist");
			return 0;
		}
		boolean changed = enable ? RetrogenManager.INSTANCE.enableFeature(feature) : RetrogenManager.INSTANCE.disableFeature(feature);
		// A false changed means the feature was already in that state, so the reply reads "Already
		// Enabled" or "Already Disabled".
		cw.accept(new StringTextComponent((changed ? "" : "Already ") + (enable ? "Enabled " : "Disabled ") + "Retrogen Feature [" + feature + "]"));
		return 0;
	}

	private static int list(CommandContext<CommandSource> source) {
		CommandWrapper cw = new CommandWrapper(source);
		if (RetrogenManager.INSTANCE.getActive().isEmpty()) {
			cw.sendErrorMessage("No Retrogen Features are enabled");
			return 0;
		}
		cw.accept(new StringTextComponent("Retrogen Features: " + RetrogenManager.INSTANCE.getActive().stream().map(ResourceLocation::toString).sorted().collect(Collectors.joining(", "))));
		return 0;
	}
}
