/* Stand-in for brigadier's RequiredArgumentBuilder (stubs/): a named argument of a type. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S> {
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        super(name);
        this.type = type;
    }

    /**
     * Accepts every word without parsing, unlike brigadier, which rejects words its type cannot
     * parse.
     */
    @Override public boolean accepts(String word) { return true; }
    @Override public void capture(String word, Map<String, Object> args) { args.put(name(), type.parse(word)); }
}
