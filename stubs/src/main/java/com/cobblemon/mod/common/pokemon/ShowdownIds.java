// Stand-in helper for Cobblemon's showdown ids: lowercase with every non-alphanumeric removed.
package com.cobblemon.mod.common.pokemon;

import java.util.Locale;

final class ShowdownIds {
    private ShowdownIds() {
    }

    /** Example: "Mr. Mime" gives "mrmime". */
    static String of(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "");
    }
}
