/* Stand-in for brigadier's LiteralArgumentBuilder (stubs/): a fixed word. */
package com.mojang.brigadier.builder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S> {
    public LiteralArgumentBuilder(String literal) { super(literal); }

    @Override public boolean accepts(String word) { return word.equals(name()); }
    @Override public void capture(String word, Map<String, Object> args) {}
}
