/* Mail: a letter from writing to deleting, the unread count, and every refusal. */
package com.melmenix;

import static org.junit.jupiter.api.Assertions.*;

import com.melmenix.client.ClientState;
import com.melmenix.example.Host;
import com.melmenix.net.TcPackets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.Test;

class MailTest extends HostTest {
    /**
     * Sends a MailAction as the current client player and gives the mailbox the client holds
     * afterwards; a and b depend on the action: target and text for send, "1" for close, a mail id
     * and its owner for delete.
     */
    private static TcPackets.MailBox mail(String type, String a, String b) {
        ClientPlayNetworking.send(new TcPackets.MailAction(0, type, a, b));
        Host.settle();
        return ClientState.mailBox;
    }

    @Test
    void aLetterIsWrittenCountedReadAndDeleted() {
        // Ana joins, then the client acts as Bia and opens the mail screen for Ana.
        run("join Ana", "as Bia", "cmd Bia /mail Ana");
        // This click, the typing and the next click write and send the letter, as the message
        // checked after shows.
        click(250, 346);
        run("type Oi Ana!");
        click(570, 346);
        assertEquals("Carta enviada para Ana.", ClientState.mailBox.message());
        run("as Ana", "cmd Ana /card");
        assertEquals(1, ClientState.card.mailUnread());
        tab(4);
        assertEquals("Bia", ClientState.mailBox.items().get(0).fromName());
        // This click opens the first letter, which marks it read and takes unread from 1 to 0; the
        // later click further right on the same row deletes it.
        click(100, 128);
        assertEquals(0, ClientState.mailBox.unread());
        assertTrue(ClientState.mailBox.items().get(0).read());
        click(585, 128);
        assertTrue(ClientState.mailBox.items().isEmpty());
    }

    @Test
    void refusalsAndWhatOnlyModeratorsMayDo() {
        run("join Ana", "join Bia");
        assertTrue(mail("send", "Ana", "nota").ok());
        // Refusals come back in the MailBox message, with the name as typed filled in.
        assertEquals("Jogador não encontrado: Ninguem", mail("send", "Ninguem", "oi").message());
        assertEquals("A carta está vazia.", mail("send", "Bia", "  ").message());
        // The client is Ana here, so her own mailbox is closed; Bia's letter below is then
        // refused.
        assertTrue(mail("close", "1", "").closed());
        run("as Bia");
        TcPackets.MailBox closed = mail("send", "Ana", "oi");
        assertFalse(closed.ok());
        assertEquals("A caixa de correio de Ana está fechada.", closed.message());
        // Bia, not yet a moderator, asking for Ana's mail gets an empty list.
        ClientPlayNetworking.send(new TcPackets.RequestMail(0, "Ana"));
        Host.settle();
        assertTrue(ClientState.mailBox.items().isEmpty());
        assertEquals("Só moderadores apagam cartas de outro jogador.", mail("delete", "x", "Ana").message());
        run("op Bia");
        // Once Bia is op, the same request returns Ana's letter, and its id lets Bia delete it.
        ClientPlayNetworking.send(new TcPackets.RequestMail(0, "Ana"));
        Host.settle();
        String id = ClientState.mailBox.items().get(0).id();
        assertTrue(mail("delete", id, "Ana").items().isEmpty());
    }
}
