/* Stand-in for the Pokémon mod's FormData (stubs/). */
package com.cobblemon.mod.common.pokemon;

public record FormData(String name) {
    public String getName() { return name; }
}
