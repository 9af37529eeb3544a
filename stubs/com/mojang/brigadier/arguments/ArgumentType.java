/* Stand-in for brigadier's ArgumentType (stubs/). */
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word);
}
