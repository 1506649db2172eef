// Stand-in for Brigadier's CommandDispatcher: holds the registered command tree, runs a typed
// command line (no leading slash) through it and offers completions for a partly typed one.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final char ARGUMENT_SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses the whole line first and only then runs the command of the node it ended on, so a
     * line that fails to parse runs nothing. Tokens are separated by single spaces.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = parseNodes(root, reader, arguments);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Returns the node whose command the line ends on, with its arguments filled in. Each child
     * that reads the next token is tried in turn (literals first); when none gets to the end of
     * the line, the first error met is thrown. A trailing space is an error, even before a
     * greedy argument.
     */
    private CommandNode<S> parseNodes(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                String message = node == root ? "Unknown command" : "Unknown or incomplete command";
                throw new CommandSyntaxException(message, reader.getString(), reader.getCursor());
            }
            return node;
        }
        if (node != root) {
            if (reader.peek() != ARGUMENT_SEPARATOR) {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
            }
            // A space must be followed by another token: "cmd " is not "cmd".
            if (reader.getCursor() + 1 >= reader.getString().length()) {
                throw new CommandSyntaxException("Incorrect argument for command", reader.getString(), reader.getCursor());
            }
            reader.skip();
        }

        int start = reader.getCursor();
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (child.parse(reader, childArguments)) {
                    CommandNode<S> found = parseNodes(child, reader, childArguments);
                    arguments.putAll(childArguments);
                    return found;
                }
            } catch (CommandSyntaxException exception) {
                if (firstError == null) {
                    firstError = exception;
                }
            }
        }
        reader.setCursor(start);
        if (firstError != null) {
            throw firstError;
        }
        String message = node == root ? "Unknown command" : "Incorrect argument for command";
        throw new CommandSyntaxException(message, reader.getString(), start);
    }

    /**
     * Walks the tree over the complete tokens of a partial line; every child that can take the
     * last, partial token is asked for completions of it. A greedy argument takes the rest of the
     * line as its token, spaces included.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        collectSuggestions(root, input, 0, new LinkedHashMap<>(), source, futures);
        CompletableFuture<?>[] all = futures.toArray(new CompletableFuture<?>[0]);
        return CompletableFuture.allOf(all).thenApply(ignored ->
                Suggestions.merge(futures.stream().map(CompletableFuture::join).toList()));
    }

    private void collectSuggestions(CommandNode<S> node, String input, int start, Map<String, Object> arguments, S source,
                                    List<CompletableFuture<Suggestions>> futures) {
        boolean lastToken = input.indexOf(ARGUMENT_SEPARATOR, start) < 0;
        for (CommandNode<S> child : node.getChildren()) {
            StringReader reader = new StringReader(input);
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            boolean parsed;
            try {
                parsed = child.parse(reader, childArguments);
            } catch (CommandSyntaxException exception) {
                parsed = false;
            }

            if (parsed && reader.canRead()) {
                if (reader.peek() == ARGUMENT_SEPARATOR) {
                    collectSuggestions(child, input, reader.getCursor() + 1, childArguments, source, futures);
                }
            } else if (parsed || lastToken) {
                // The token reaches the end of the line, so it is the one being typed.
                CommandContext<S> context = new CommandContext<>(source, arguments);
                try {
                    futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException ignored) {
                }
            }
        }
    }
}
