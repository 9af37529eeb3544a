/* Stand-in for the Pokémon mod's PC box (stubs/). */
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;

public class PCBox extends ArrayList<Pokemon> {}
