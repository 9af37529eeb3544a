/* Stand-in for the Pokémon mod's party (stubs/): the Pokémon a player carries. */
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;

public class PlayerPartyStore extends ArrayList<Pokemon> {}
