// Stand-in for Brigadier's CommandSyntaxException: a typed command line that does not parse.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** input and cursor say where parsing stopped; the message then shows that spot. */
    public CommandSyntaxException(String rawMessage, String input, int cursor) {
        super(rawMessage, null, false, false);
        this.rawMessage = rawMessage;
        this.input = input;
        this.cursor = cursor;
    }

    /** Example: "Unknown command at position 12: hzkpktracer <--[HERE]". */
    @Override
    public String getMessage() {
        int end = Math.min(input.length(), cursor);
        return rawMessage + " at position " + cursor + ": " + input.substring(0, end) + "<--[HERE]";
    }
}
