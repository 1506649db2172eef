// Stand-in for Brigadier's Suggestions: the completions offered for a partly typed command line.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/**
 * Unlike Brigadier's Suggestions, no text range is kept, and merge does not widen suggestions to a
 * shared range.
 */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Joins several answers, dropping repeats and sorting by text without regard to case. */
    public static Suggestions merge(Collection<Suggestions> inputs) {
        Set<Suggestion> all = new LinkedHashSet<>();
        for (Suggestions suggestions : inputs) {
            all.addAll(suggestions.getList());
        }
        return create(all);
    }

    static Suggestions create(Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        return new Suggestions(new LinkedHashSet<>(suggestions).stream()
                .sorted(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER))
                .toList());
    }
}
