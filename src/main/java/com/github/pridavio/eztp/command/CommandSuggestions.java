/*
 * Caps tab-completion lists at 100 entries.
 */
package com.github.pridavio.eztp.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class CommandSuggestions {
    private static final int MAX_SUGGESTIONS = 100;

    private CommandSuggestions() {}

    static List<String> limit(List<String> suggestions) {
        // Short lists are returned unchanged; longer ones become an unmodifiable copy of the first
        // 100, e.g. 250 names give entries 0 to 99.
        if (suggestions.size() <= MAX_SUGGESTIONS) {
            return suggestions;
        }

        return Collections.unmodifiableList(new ArrayList<>(suggestions.subList(0, MAX_SUGGESTIONS)));
    }
}
