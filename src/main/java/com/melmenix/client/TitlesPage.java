/*
 * Shows one trainer's collection titles in a two-column, scrollable grid and lets the player pick
 * their own. open sends a numbered request and blanks the list; poll later adopts the reply from
 * ClientState once its counter has moved and its seq matches the newest request. draw rebuilds the
 * clickable rectangles on each call and click replays them, so a click acts on what was last
 * drawn. A pick sends SetTitle, and the shown state changes only when the server's answering list
 * arrives.
 */
package com.melmenix.client;

import com.melmenix.net.TcPackets;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;

// Title page. Two modes, one page:
//  - my own titles: the unlocked collection titles, switchable by clicking
//    one, or "Nenhum" to show none.
//  - another trainer's titles: a read-only view; picking only applies to
//    your own list.
final class TitlesPage {
    private record Hit(int x, int y, int w, int h, Runnable action) {}

    private static final int X = 20, W = 597, TOP = 56;

    private final CardScreen host;
    private final List<Hit> hits = new ArrayList<>();

    private TcPackets.TitleList list;   // null until the reply lands
    /**
     * Raised by every request, picks included; poll drops any reply whose seq differs, so an
     * answer to an earlier request never overwrites a newer one.
     */
    private int seq;
    private int seenStamp;
    private int scroll;
    private UUID target = TcPackets.NONE; // whose titles are shown

    TitlesPage(CardScreen host) {
        this.host = host;
        this.seenStamp = ClientState.titleStamp; // ignore a stale catalogue
    }

    /** Opens the page on {@code target}'s titles, requesting a fresh list. */
    void open(UUID target) {
        scroll = 0;
        // A null list makes draw show the loading text until a matching reply is polled; if the
        // channel cannot send, nothing is requested and the text stays.
        list = null;
        this.target = target;
        if (ClientPlayNetworking.canSend(TcPackets.RequestTitles.ID))
            ClientPlayNetworking.send(new TcPackets.RequestTitles(++seq, target));
    }

    UUID target() { return target; }

    void poll() {
        if (ClientState.titleStamp == seenStamp) return;
        // Recorded even when the reply is rejected below, so the same payload is not checked
        // again.
        seenStamp = ClientState.titleStamp;
        TcPackets.TitleList t = ClientState.titles;
        if (t == null || t.seq() != seq) return;
        list = t;
        if (!t.message().isEmpty()) {
            flash = t.message();
            flashAt = System.currentTimeMillis();
        }
    }

    /**
     * Changes nothing locally: the chosen title updates only when a TitleList carrying this seq
     * comes back through poll.
     */
    private void choose(String title) {
        // Sends the pick to the server.
        ClientPlayNetworking.send(new TcPackets.SetTitle(++seq, title));
    }

    // Status message from the server's last reply.
    private String flash = "";
    private long flashAt;

    void draw(class_332 g, int mx, int my) {
        hits.clear();
        // The flash lasts five seconds; text beginning with "Você" is drawn red, anything else
        // green.
        if (!flash.isEmpty() && System.currentTimeMillis() - flashAt < 5000) {
            host.text(g, flash, host.vcenter() - host.tw(flash) / 2f,
                    -16f / host.scale, flash.startsWith("Você") ? 0xFFE8656A : 0xFF5FC45E, true);
        }
        host.roundRect(g, X, TOP, W, 24, 3, 0xFF1A222D);
        // Once a list arrives, an empty owner marks it as the player's own; before that the
        // request target decides, NONE meaning self.
        boolean mine = list != null ? list.owner().isEmpty()
                : target.equals(TcPackets.NONE);
        String head = list == null ? "Títulos de coleção"
                : mine ? "Meus títulos de coleção" : "Títulos de " + list.owner();
        host.text(g, host.fit(head, 577f), X + 10f, host.rowMid(TOP, 24f),
                0xFFE8ECF3, false);

        // Checks run in order: no reply yet, titles unavailable on the server, then a player never
        // seen; each stops drawing after its message.
        if (list == null) {
            class_2561 loading = class_2561.method_43471("melmenix.loading");
            host.text(g, loading, host.vcenter() - host.tw(loading) / 2f, 180f, 0xFF8D97A8, true);
            return;
        }
        if (!list.available()) {
            String s = "Títulos indisponíveis neste servidor.";
            host.text(g, s, host.vcenter() - host.tw(s) / 2f, 180f, 0xFF8D97A8, true);
            return;
        }
        if (!list.known()) {
            String s = "Os títulos aparecem depois que o jogador entrar no servidor uma vez.";
            host.text(g, s, host.vcenter() - host.tw(s) / 2f, 180f, 0xFF8D97A8, true);
            return;
        }

        // "Nenhum" (show no title) leads MY list only.
        List<String> entries = new ArrayList<>();
        // The empty string is the "Nenhum" entry; choosing it sends an empty title, and it shows
        // as chosen when list.chosen() is empty.
        if (mine) entries.add("");
        entries.addAll(list.titles());

        // Two-column grid.
        final int cols = 2, colW = 292, colGap = 13, y0 = 90, lh = 26, ls = 30;
        int perPage = 18, totalRows = (entries.size() + cols - 1) / cols;
        // Nine rows fit and scroll counts rows. With 25 entries: 13 rows, maxScroll 13 - 9 = 4,
        // and at scroll 4 first is 8, so entries 8 to 24 fill the grid.
        int maxScroll = Math.max(0, totalRows - perPage / cols);
        // Clamped here because scroll() moves the offset without bounds.
        scroll = Math.max(0, Math.min(scroll, maxScroll));
        int first = scroll * cols;
        String tip = null; // collection name for the hovered entry
        for (int i = 0; i < perPage && first + i < entries.size(); i++) {
            String t = entries.get(first + i);
            int col = i % cols, row = i / cols;
            int x = X + col * (colW + colGap), y = y0 + row * ls;
            boolean chosen = t.equals(list.chosen());
            boolean hover = mine && host.in(mx, my, x, y, colW, lh);
            host.roundRect(g, x, y, colW, lh, 3, chosen ? 0xFF2E7D32
                    : hover ? 0xFF45556C : 0xFF334052);
            String label = t.isEmpty() ? "Nenhum" : t;
            host.text(g, host.fit(label, colW - 20f), x + 10f, host.rowMid(y, lh),
                    t.isEmpty() && !chosen ? 0xFF8D97A8 : 0xFFE8ECF3, false);
            // Only the player's own, not yet chosen entries get a hit, so clicking the current
            // title or another trainer's list does nothing.
            if (mine && !chosen) {
                hits.add(new Hit(x, y, colW, lh, () -> choose(t)));
            }
            if (!t.isEmpty() && host.in(mx, my, x, y, colW, lh)) {
                // titles and collections are read as parallel lists by position; with a repeated
                // title the first index is used.
                int ti = list.titles().indexOf(t);
                String colName = ti >= 0 && ti < list.collections().size()
                        ? list.collections().get(ti) : "";
                if (!colName.isEmpty()) tip = (mine ? "Você possui" : "O treinador possui")
                        + " a coleção completa de: " + colName;
            }
        }
        if (list.titles().isEmpty()) {
            String s = mine ? "Você ainda não completou nenhuma coleção com título."
                    : list.owner() + " ainda não tem nenhum título de coleção.";
            host.text(g, s, host.vcenter() - host.tw(s) / 2f, 128f, 0xFF8D97A8, false);
        } else if (mine && !list.chosen().isEmpty()
                && !list.titles().contains(list.chosen())) {
            String s = "\"" + list.chosen() + "\" não aparece: a coleção não está mais completa.";
            host.text(g, host.fit(s, 577f), X + 10, 362f, 0xFFE8656A, false);
        }
        if (maxScroll > 0) {
            String pg = (scroll + 1) + "/" + (maxScroll + 1) + "  (role para ver mais)";
            host.text(g, pg, X + W - 10 - host.tw(pg), 362f, 0xFF8D97A8, false);
        }
        if (tip != null) drawTip(g, tip, mx, my);
    }

    // Floating tooltip near the cursor.
    private void drawTip(class_332 g, String tip, int mx, int my) {
        float w = host.tw(tip) + 12f, h = 18f;
        // Keeps the tip's right end inside the page edge at X + W = 617; a 150-wide tip at mx 600
        // starts at 467.
        float x = Math.min(mx + 8, X + W - w);
        float y = my + 12;
        if (y + h > 374) y = my - h - 4; // flip above the cursor near the bottom
        host.roundRect(g, (int) x - 1, (int) y - 1, (int) w + 2, (int) h + 2, 4, 0xFF0D1624);
        host.roundRect(g, (int) x, (int) y, (int) w, (int) h, 3, 0xFF1A222D);
        host.text(g, tip, x + 6f, host.rowMid((int) y, (int) h), 0xFFE8ECF3, false);
    }

    boolean click(double mx, double my) {
        // Walks backwards so the most recently added rectangle wins if two overlap; hits come from
        // the last draw.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (mx >= h.x() && mx < h.x() + h.w() && my >= h.y() && my < h.y() + h.h()) {
                h.action().run();
                return true;
            }
        }
        return false;
    }

    boolean scroll(double vertical) {
        if (list == null) return false;
        // Wheel down (negative) advances one row and up goes back, with draw doing the clamping;
        // returns false while no list is loaded.
        scroll += vertical < 0 ? 1 : -1;
        return true;
    }
}
