/* Collection titles: choosing, refusing, the labels every client sees, and the title lists. */
package com.melmenix;

import static org.junit.jupiter.api.Assertions.*;

import com.melmenix.client.ClientState;
import com.melmenix.example.Host;
import com.melmenix.net.TcPackets;
import com.melmenix.server.TcServer;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.Test;

class TitlesTest extends HostTest {
    /**
     * The label expected for the grant "ff0000;1": the colour arrives upper-cased as "FF0000", and
     * the ";1" becomes the true flag.
     */
    private static final TcPackets.HeadTitle AVES = new TcPackets.HeadTitle("Mestre das Aves", "FF0000", true);

    @Test
    void aTitlePickedOnTheScreenIsWornEverywhereAndKeptOverARestart() {
        // Two titles are granted, joined by " / ", and the ticks let them reach the server before
        // the card opens.
        run("join Ana", "join Bia", "titles Ana Mestre das Aves|Aves|ff0000;1 / Rei dos Insetos|Insetos|RAINBOW", "tick 200", "cmd Ana /card");
        tab(3);
        // The titles tab renders the granted title's text.
        assertTrue(String.join("\n", run("render")).contains("text \"Mestre das Aves\""));
        // This click picks it; the own client's label, the list's chosen title and Bia's last
        // TitleSync all show it.
        click(400, 100);
        assertEquals(AVES, ClientState.HEAD_TITLES.get(Host.id("Ana")));
        assertEquals("Mestre das Aves", ClientState.titles.chosen());
        // The first flag is false for this change; a joining player's first TitleSync has it true,
        // as the next test checks.
        assertEquals(new TcPackets.TitleSync(false, Map.of(Host.id("Ana"), AVES)), last("Bia", TcPackets.TitleSync.class));
        // After a restart, Ana's pick is restored when she joins.
        run("restart", "join Ana");
        assertEquals(AVES, ClientState.HEAD_TITLES.get(Host.id("Ana")));
    }

    @Test
    void aTitlePickedBeforeTheStoredChoiceLoadsIsKept() throws InterruptedException {
        run("titles Ana Mestre das Aves|Aves|ff0000;1");
        CountDownLatch slowRead = new CountDownLatch(1);
        // A task queued on TcServer.io blocks on the latch, holding back the stored choice, so the
        // join runs on its own thread.
        TcServer.io(() -> { try { slowRead.await(); } catch (InterruptedException e) { throw new RuntimeException(e); } });
        Thread joining = new Thread(() -> Host.run("join Ana"));
        joining.start();
        while (ClientPlayNetworking.connection == null) Thread.onSpinWait();
        ClientPlayNetworking.send(new TcPackets.SetTitle(1, "Mestre das Aves"));
        // The pick is made first and the read released after; the assert shows the later load does
        // not replace it.
        slowRead.countDown();
        joining.join();
        assertEquals(AVES, ClientState.HEAD_TITLES.get(Host.id("Ana")));
    }

    @Test
    void aJoiningPlayerGetsEveryLabelAndALeaverIsRemoved() {
        run("join Ana", "titles Ana Mestre das Aves|Aves|ff0000;1");
        ClientPlayNetworking.send(new TcPackets.SetTitle(1, "Mestre das Aves"));
        run("tick 200", "join Bia");
        // Bia's very first payload is the full TitleSync with Ana's label.
        assertEquals(new TcPackets.TitleSync(true, Map.of(Host.id("Ana"), AVES)), Host.player("Bia").received.get(0));
        run("leave Ana");
        // Leaving sends HeadTitle.NONE for Ana as an update, and the client map ends up empty, so
        // a NONE entry removes the player instead of being stored.
        assertEquals(new TcPackets.TitleSync(false, Map.of(Host.id("Ana"), TcPackets.HeadTitle.NONE)), last("Bia", TcPackets.TitleSync.class));
        assertTrue(ClientState.HEAD_TITLES.isEmpty());
    }

    @Test
    void anUnheldTitleIsRefusedAndAnUnchangedLabelSendsNothing() {
        run("join Ana", "join Bia", "titles Ana Mestre das Aves|Aves|ff0000;1");
        // Ana was never granted "Rei dos Insetos", so the list's message holds the refusal.
        ClientPlayNetworking.send(new TcPackets.SetTitle(1, "Rei dos Insetos"));
        run("tick 200");
        assertEquals("Você não tem esse título agora.", ClientState.titles.message());
        ClientPlayNetworking.send(new TcPackets.SetTitle(2, "Mestre das Aves"));
        run("tick 200");
        // After a held title is worn, another 200 ticks with nothing changed must send Bia nothing
        // more.
        int sent = Host.player("Bia").received.size();
        run("tick 200");
        assertEquals(sent, Host.player("Bia").received.size());
        // Clearing Ana's grants drops the title she wears, so her label leaves the client map.
        run("titles Ana", "tick 200");
        assertNull(ClientState.HEAD_TITLES.get(Host.id("Ana")));
    }

    @Test
    void listsOfOwnOnlineOfflineAndUnknownPlayers() {
        run("join Ana", "join Bia", "titles Bia Rei dos Insetos|Insetos|RAINBOW", "tick 200");
        List<TcPackets.TitleList> got = new java.util.ArrayList<>();
        // The own list (TcPackets.NONE), Bia twice, with Bia leaving before the third request, and
        // an unknown random uuid.
        for (UUID target : List.of(TcPackets.NONE, Host.id("Bia"), Host.id("Bia"), UUID.randomUUID())) {
            if (got.size() == 2) run("leave Bia");
            ClientPlayNetworking.send(new TcPackets.RequestTitles(9, target));
            run("tick 200");
            got.add(ClientState.titles);
        }
        // Ana holds no titles, so the own list has an empty owner and no titles.
        assertEquals("", got.get(0).owner());
        assertEquals(List.of(), got.get(0).titles());
        // Bia's list is the same online and offline.
        for (TcPackets.TitleList online : got.subList(1, 3)) {
            assertEquals("Bia", online.owner());
            assertEquals(List.of("Rei dos Insetos"), online.titles());
            assertEquals(List.of("Insetos"), online.collections());
        }
        // A uuid no player has is reported as not known.
        assertFalse(got.get(3).known());
    }
}
