/* Stand-in for the Pokémon mod's Pokémon (stubs/): what the favorites read of one. */
package com.cobblemon.mod.common.pokemon;

import java.util.Set;
import java.util.UUID;
import net.minecraft.class_2561;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final FormData form;
    private final int level;
    private final boolean shiny;
    private final Set<String> aspects;
    private final class_2561 nickname;

    public Pokemon(String species, int level, boolean shiny, String nickname) {
        this.species = new Species(species);
        // Every Pokémon here has the form "Normal", unlike Cobblemon, where the form can differ
        // from the species' base form.
        this.form = new FormData("Normal");
        this.level = level;
        this.shiny = shiny;
        this.aspects = shiny ? Set.of("shiny") : Set.of();
        this.nickname = nickname == null ? null : class_2561.method_43470(nickname);
    }

    public UUID getUuid() { return uuid; }
    public Species getSpecies() { return species; }
    public FormData getForm() { return form; }
    public int getLevel() { return level; }
    public boolean getShiny() { return shiny; }
    public Set<String> getAspects() { return aspects; }
    public class_2561 getNickname() { return nickname; }
}
