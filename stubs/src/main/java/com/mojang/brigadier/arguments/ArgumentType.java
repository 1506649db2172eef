// Stand-in for Brigadier's ArgumentType: reads one argument's value from the command line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads from the reader's cursor and leaves the cursor just after what was read. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
