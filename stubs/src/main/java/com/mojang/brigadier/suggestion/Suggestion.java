// Stand-in for Brigadier's Suggestion: one completion text that replaces the input from start on.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    /** The typed line with this completion applied, e.g. "cmd ad" with "add" at 4 gives "cmd add". */
    public String apply(String input) {
        return input.substring(0, Math.min(start, input.length())) + text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Suggestion suggestion && suggestion.start == start && suggestion.text.equals(text);
    }

    @Override
    public int hashCode() {
        return 31 * start + text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
