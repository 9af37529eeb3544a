/* Every payload reads back what it wrote, through the codec it is registered under. */
package com.melmenix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melmenix.net.TcPackets;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_8710;
import org.junit.jupiter.api.Test;

/**
 * Extends HostTest, so the host is stopped, cleared and started again on a fresh temp folder
 * before the test runs.
 */
class CodecTest extends HostTest {
    @Test
    void everyPayloadRoundTrips() {
        // One random uuid is reused in CardData, Mon, TitleSync, SetFavorite and RequestTitles, so
        // uuid fields in several payload shapes are covered.
        UUID id = UUID.randomUUID();
        // These two are nested inside CardData below; the accented text in the guild info
        // ("líder", "Olá") checks that non-ASCII strings survive the round trip.
        TcPackets.Fav fav = new TcPackets.Fav("Eevee", "Normal", true, List.of("shiny"), "Evi", 5);
        TcPackets.GuildInfo guild = new TcPackets.GuildInfo("Guilda", "GD", "líder", "Ana", "Olá", "Desc", 3);
        // Server-to-client payloads, including empty strings, an empty page list, a negative int
        // and long values, so edge values are encoded too.
        List<class_8710> s2c = List.of(new TcPackets.OpenCard(4, "Bia"),
                new TcPackets.MailBox(1, true, "ok", false, 1, "Bia", true, List.of(new TcPackets.MailEntry("m1", "Ana", "Oi", 5L, false))),
                new TcPackets.CardData(2, true, id, "Ana", true, true, "10", "5", 7, 9, 1L, 2L, 3L, "A", 4, "S1", "bio", 7, 3,
                        "ana#1", true, fav, guild, 2, "skin", "sig", List.of("Bia"), -1, 4),
                new TcPackets.FavoriteList(List.of(new TcPackets.Page("Equipe", List.of(new TcPackets.Mon(id, "Pikachu", "Normal", 12, true, "Faisca"))),
                        new TcPackets.Page("Caixa 1", List.of()))),
                new TcPackets.TitleList(3, List.of("Rei"), "Rei", true, "", "Bia", true, List.of("Insetos")),
                new TcPackets.TitleSync(true, Map.of(id, new TcPackets.HeadTitle("Rei", "RAINBOW", true))));
        // Client-to-server payloads; RequestCard carries an empty name and RequestFavorites has no
        // fields at all.
        List<class_8710> c2s = List.of(new TcPackets.RequestMail(1, "Ana"), new TcPackets.MailAction(2, "send", "Ana", "Oi"),
                new TcPackets.RequestCard(3, ""), new TcPackets.SetBio(4, "bio"), new TcPackets.SetAbout(5, "ana#1", true, 7, 3),
                new TcPackets.RequestFavorites(), new TcPackets.SetFavorite(6, id), new TcPackets.RequestTitles(7, id),
                new TcPackets.SetTitle(8, "Rei"));
        // assertEquals compares with equals, so every field, nested lists and the uuid-keyed map
        // included, must come back from the S2C registry's wire unchanged.
        for (class_8710 p : s2c) assertEquals(p, PayloadTypeRegistry.playS2C().wire(p));
        // The same check through the C2S registry, for the payloads the client sends.
        for (class_8710 p : c2s) assertEquals(p, PayloadTypeRegistry.playC2S().wire(p));
    }
}
