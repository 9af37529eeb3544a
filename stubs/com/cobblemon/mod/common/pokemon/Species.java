/* Stand-in for the Pokémon mod's Species (stubs/). */
package com.cobblemon.mod.common.pokemon;

public record Species(String name) {
    public String getName() { return name; }
}
