// Stand-in for Brigadier: gathers completions.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
	private final String remaining;
	private final List<String> result = new ArrayList<>();

	public SuggestionsBuilder(String input, int start) { this.remaining = input.substring(start); }
	public String getRemaining() { return remaining; }
	/**
	 * The tooltip is dropped here; Brigadier keeps it on the Suggestion.
	 */
	public SuggestionsBuilder suggest(String text, Message tooltip) { return suggest(text); }
	public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(result)); }

	public SuggestionsBuilder suggest(String text) {
		if (!text.equals(remaining))
			result.add(text);
		return this;
	}
}
