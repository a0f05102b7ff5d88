// Stand-in for Minecraft 1.15.2: suggestion helpers.
package net.minecraft.command;

import com.mojang.brigadier.suggestion.*;
import java.util.concurrent.CompletableFuture;

public interface ISuggestionProvider {
	/** suggest: the candidates whose text, or a "_" or ":" separated part of it, starts with the typed text */
	static CompletableFuture<Suggestions> func_197005_b(Iterable<String> candidates, SuggestionsBuilder builder) {
		String input = builder.getRemaining().toLowerCase();
		for (String s : candidates)
			if (("_" + s.toLowerCase().replace(':', '_')).contains("_" + input.replace(':', '_')))
				builder.suggest(s);
		return builder.buildFuture();
	}
}
