/* The favorite Pokémon: its pages, picking one, and a uuid the player does not own. */
package com.melmenix;

import static org.junit.jupiter.api.Assertions.*;

import com.melmenix.client.ClientState;
import com.melmenix.example.Host;
import com.melmenix.net.TcPackets;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.Test;

class FavoritesTest extends HostTest {
    @Test
    void aPickedPokemonBecomesTheFavoriteOthersSeeAfterARestart() {
        // Pokémon are given at 0, 1 and 3, yet the pages checked below still list Caixa 2, empty,
        // between Caixa 1 and Caixa 3.
        run("join Ana", "pokemon Ana 0 Pikachu 12 shiny Faisca", "pokemon Ana 1 Eevee 5", "pokemon Ana 3 Mew 50", "cmd Ana /card");
        // Tab slot 2; after it ClientState.favorites holds the pages checked below.
        tab(2);
        assertEquals(List.of("Equipe", "Caixa 1", "Caixa 2", "Caixa 3"), ClientState.favorites.pages().stream().map(TcPackets.Page::name).toList());
        // The uuid is read back from the received list itself because the stub gives each Pokémon
        // a random one; species, form "Normal", level, shiny flag and nickname must match what the
        // host gave.
        assertEquals(new TcPackets.Mon(ClientState.favorites.pages().get(0).mons().get(0).id(), "Pikachu", "Normal", 12, true, "Faisca"),
                ClientState.favorites.pages().get(0).mons().get(0));
        assertTrue(ClientState.favorites.pages().get(2).mons().isEmpty());
        // These two clicks pick Eevee, as the card's favorite then shows; Eevee was given no shiny
        // flag and no nickname, so its aspects list is empty and the missing nickname arrives as
        // an empty string.
        click(602, 100);
        click(70, 138);
        assertEquals(new TcPackets.Fav("Eevee", "Normal", false, List.of(), "", 5), ClientState.card.fav());
        // Another player still sees Eevee on Ana's card after the server restarts, so the pick is
        // kept across restarts.
        run("restart", "join Bia", "cmd Bia /card Ana");
        assertEquals("Eevee", ClientState.card.fav().species());
    }

    @Test
    void aPokemonThePlayerDoesNotOwnChangesNothing() {
        run("join Ana", "join Bia", "pokemon Bia 0 Mew 50");
        // The uuid of Bia's Mew, taken from the stubbed storage, so the request below names a
        // Pokémon of another player.
        UUID others = com.cobblemon.mod.common.Cobblemon.INSTANCE.getStorage().party(Host.id("Bia")).get(0).getUuid();
        ClientPlayNetworking.send(new TcPackets.SetFavorite(1, others));
        Host.settle();
        // The card afterwards is still the own card, and no favorite has been set from the foreign
        // uuid.
        assertTrue(ClientState.card.self());
        assertFalse(ClientState.card.fav().present());
    }
}
