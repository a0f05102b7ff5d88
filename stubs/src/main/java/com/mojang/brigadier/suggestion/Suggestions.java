// Stand-in for Brigadier: completion texts (tooltips not kept), sorted.
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
	private final List<String> suggestions;

	public Suggestions(List<String> suggestions) { this.suggestions = new ArrayList<>(suggestions); this.suggestions.sort(String::compareToIgnoreCase); }
	public List<String> getList() { return suggestions; }
	public boolean isEmpty() { return suggestions.isEmpty(); }
	public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(new Suggestions(Collections.emptyList())); }
	public String toString() { return suggestions.toString(); }
}
