/*
 * Stand-in for brigadier's CommandDispatcher (stubs/): keeps the registered command trees and runs
 * a typed line by walking them word by word.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, ArgumentBuilder<S>> roots = new HashMap<>();

    public void register(ArgumentBuilder<S> command) { roots.put(command.name(), command); }

    public int execute(String input, S source) {
        String[] words = input.trim().split("\\s+");
        ArgumentBuilder<S> node = roots.get(words[0]);
        // Bad input throws IllegalArgumentException here, unlike brigadier, which throws its
        // checked CommandSyntaxException; the line is also split on any run of whitespace.
        if (node == null) throw new IllegalArgumentException("Unknown command: " + words[0]);
        Map<String, Object> args = new HashMap<>();
        for (int i = 1; i < words.length; i++) {
            String word = words[i];
            node = node.children().stream().filter(c -> c.accepts(word)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Incorrect argument: " + word));
            node.capture(word, args);
        }
        if (node.command() == null) throw new IllegalArgumentException("Incomplete command: " + input);
        return node.command().run(new CommandContext<>(source, args));
    }
}
