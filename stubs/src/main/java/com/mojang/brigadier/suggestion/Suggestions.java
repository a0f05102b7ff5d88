// Stand-in for Brigadier: completion texts (tooltips not kept).
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
	private final List<String> suggestions;

	public Suggestions(List<String> suggestions) { this.suggestions = suggestions; }
	/**
	 * Strings here; Brigadier returns Suggestion objects.
	 */
	public List<String> getList() { return suggestions; }
	public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(new Suggestions(Collections.emptyList())); }
}
