/* Stand-in for brigadier's ArgumentBuilder (stubs/): a node with children and a command. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S> {
    private final String name;
    private final List<ArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;

    protected ArgumentBuilder(String name) { this.name = name; }

    public ArgumentBuilder<S> then(ArgumentBuilder<S> child) { children.add(child); return this; }
    public ArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }
    public String name() { return name; }
    public List<ArgumentBuilder<S>> children() { return children; }
    public Command<S> command() { return command; }

    /** Whether this node takes the word. */
    public abstract boolean accepts(String word);

    /** Keeps what the word means for the command's context. */
    public abstract void capture(String word, Map<String, Object> args);
}
