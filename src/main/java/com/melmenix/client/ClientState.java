/*
 * Holds the newest payload of each kind the server sent as shared static fields; each payload
 * field has a counter that the network receivers bump on arrival, so screens spot new data by
 * comparing it with the value they last saw.
 */
package com.melmenix.client;

import com.melmenix.net.TcPackets;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ClientState {
    public static TcPackets.CardData card;    // latest received card
    public static int cardStamp;            // bumps on every CardData so open screens can refresh

    public static TcPackets.FavoriteList favorites; // my favorites
    public static int favStamp;

    public static TcPackets.MailBox mailBox;
    public static int mailStamp;

    public static TcPackets.TitleList titles;
    public static int titleStamp;

    // uuid → head title. Filled by TitleSync, cleared on disconnect.
    public static final Map<UUID, TcPackets.HeadTitle> HEAD_TITLES = new HashMap<>();

    private ClientState() {}
}
