/* Stand-in for the Pokémon mod's storage (stubs/): each player's party and PC, kept by uuid. */
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_3222;

public class PokemonStoreManager {
    private final Map<UUID, PlayerPartyStore> parties = new HashMap<>();
    private final Map<UUID, PCStore> pcs = new HashMap<>();

    /** Forgets every player's Pokémon (host only). */
    public void clear() { parties.clear(); pcs.clear(); }

    public PlayerPartyStore getParty(class_3222 player) { return party(player.method_5667()); }
    public PCStore getPC(class_3222 player) { return pc(player.method_5667()); }
    public PlayerPartyStore party(UUID player) { return parties.computeIfAbsent(player, k -> new PlayerPartyStore()); }
    public PCStore pc(UUID player) { return pcs.computeIfAbsent(player, k -> new PCStore()); }
}
