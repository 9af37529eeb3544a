/*
 * The trainer-card screen. It draws a 637 x 380 page, scaled to fit the window and centred, with a
 * row of tabs above the content: 0 the card, 1 about (own card only), 2 favorites (own card only),
 * 3 titles (TitlesPage) and 4 mail. Mouse positions are turned into page units before drawing,
 * clicking and scrolling. Each page asks the server for its data with a rising seq and keeps only
 * the reply that carries the newest one, picked up from ClientState when its stamp moves. The
 * text fields of the about and mail pages are widgets placed in screen pixels over the page.
 */
package com.melmenix.client;

import com.melmenix.MelmeNix;
import com.melmenix.net.TcPackets;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

/**
 * Keeps three reply streams apart, card, favorites and mail, each with its own seq and last-seen
 * stamp, and hands the titles page to TitlesPage with this screen as its drawing helper.
 */
public class CardScreen extends class_437 {
    /**
     * A clickable rectangle in page units with its action; clicks test the list from the end, so
     * what was drawn last wins where rectangles overlap.
     */
    private record Hit(int x, int y, int w, int h, Runnable action) {}

    /**
     * X plus W plus X gives the page width 637, so content has a 20-unit margin each side; TOP is
     * the y of the header row.
     */
    private static final int PW = 637, PH = 380, X = 20, W = 597, TOP = 56;
    private static final String[] TABS = {"Cartão", "Sobre", "Favoritos", "Títulos", "Correio"};
    /**
     * Loaded only by name, so the screen works whether or not those classes are present.
     */
    private static final String GUILDS = "com.guilds.client.GuildScreen";
    private static final String COLLECTIONS = "com.pokecollections.client.CollectionsScreen";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm").withZone(ZoneId.systemDefault());

    /** Screen pixels per page unit. */
    float scale = 1f;
    /**
     * Screen-pixel position of the page's top-left corner, set by layout with scale.
     */
    private float ox, oy;
    private int page;
    /** Whose card is shown; "" is one's own. */
    private String nick;
    private final TitlesPage titles = new TitlesPage(this);
    /** Rebuilt by every draw, so a click acts on what was last drawn. */
    private final List<Hit> hits = new ArrayList<>();

    private TcPackets.CardData card;
    /**
     * seq rises with every card request and with the bio, about and favorite sends, so only a
     * CardData carrying the latest of these is kept; seen starts at the current stamp, so a card
     * received before this screen opened is ignored.
     */
    private int seq, seen = ClientState.cardStamp;
    private TcPackets.FavoriteList favorites;
    /**
     * Favorites carry no seq: any new stamp replaces the list.
     */
    private int favSeen = ClientState.favStamp, favPage;
    private TcPackets.MailBox box;
    /**
     * mailSeq rises with each mail request and action; sendSeq is -1 until a letter is sent and
     * then holds that send's seq; mailScroll is the first letter row shown.
     */
    private int mailSeq, mailSeen = ClientState.mailStamp, sendSeq = -1, mailScroll;
    /**
     * The id of the letter whose text is shown below the list; "" means none.
     */
    private String openLetter = "";

    private String flash = "";
    private boolean flashOk;
    /**
     * The flash message shows for 5000 ms from flashAt.
     */
    private long flashAt;

    /**
     * Null until method_25426 builds them, which is why fields and fillAbout return early before
     * that.
     */
    private class_342 bio, discord, day, month, to, letter;
    private boolean discordPublic;

    public CardScreen() { this(0, ""); }

    public CardScreen(String nick) { this(0, nick); }

    public CardScreen(int page, String nick) {
        super(class_2561.method_43471("melmenix.button"));
        this.nick = nick;
        // The card is requested before show, so its seq is already in place when show opens a
        // page.
        requestCard();
        show(page);
    }

    // ===== the optional screens of the other tabs =====

    public static void openGuilds() { open(GUILDS); }

    public static void openCollections() { open(COLLECTIONS); }

    /**
     * LinkageError is caught too, so a class that is present but fails to load counts as
     * unavailable.
     */
    public static boolean collectionsAvailable() {
        try {
            Class.forName(COLLECTIONS);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    private static void open(String screen) {
        try {
            // The screen needs a public no-argument constructor; any failure is logged and the
            // current screen stays open.
            class_310.method_1551().method_1507((class_437) Class.forName(screen).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            MelmeNix.LOGGER.warn("could not open {}: {}", screen, e.toString());
        }
    }

    // ===== requests and replies =====

    private void requestCard() {
        // Clearing the card makes every page show its loading line; seq rises only when the
        // request can be sent.
        card = null;
        if (ClientPlayNetworking.canSend(TcPackets.RequestCard.ID))
            ClientPlayNetworking.send(new TcPackets.RequestCard(++seq, nick));
    }

    private void mail(String type, String a, String b) {
        // Pre-incrementing makes this action's seq the newest, so the mailbox reply to it is the
        // one poll keeps.
        ClientPlayNetworking.send(new TcPackets.MailAction(++mailSeq, type, a, b));
    }

    /**
     * Until a card arrives, an empty nick decides that the card is one's own.
     */
    private boolean own() { return card != null ? card.self() : nick.isEmpty(); }

    /** Switches to page p and asks for what it shows. */
    private void show(int p) {
        page = p;
        flash = "";
        fields();
        if (!ClientPlayNetworking.canSend(TcPackets.RequestCard.ID)) return;
        if (p == 2) ClientPlayNetworking.send(new TcPackets.RequestFavorites());
        // The titles page targets the card owner's uuid only for another player's found card,
        // otherwise NONE; poll retargets it once such a card arrives.
        if (p == 3) titles.open(card != null && card.found() && !card.self() ? card.uuid() : TcPackets.NONE);
        if (p == 4) ClientPlayNetworking.send(new TcPackets.RequestMail(++mailSeq, nick));
    }

    private void say(String message, boolean ok) {
        flash = message;
        flashOk = ok;
        flashAt = System.currentTimeMillis();
    }

    private void poll() {
        titles.poll();
        if (ClientState.cardStamp != seen) {
            seen = ClientState.cardStamp;
            TcPackets.CardData c = ClientState.card;
            // A reply to an older request is skipped: after requesting with seq 3, a reply with
            // seq 2 still moves the stamp, so seen advances but card stays as it was.
            if (c != null && c.seq() == seq) {
                card = c;
                fillAbout();
                // A titles page opened before the card arrived shows the card owner's titles.
                if (page == 3 && c.found() && !c.self() && !titles.target().equals(c.uuid())) titles.open(c.uuid());
            }
        }
        if (ClientState.favStamp != favSeen) {
            favSeen = ClientState.favStamp;
            favorites = ClientState.favorites;
        }
        if (ClientState.mailStamp != mailSeen) {
            mailSeen = ClientState.mailStamp;
            TcPackets.MailBox b = ClientState.mailBox;
            if (b != null && b.seq() == mailSeq) {
                // A refusal keeps the box on show and only tells why.
                if (b.ok() || box == null) box = b;
                if (!b.message().isEmpty()) say(b.message(), b.ok());
                // The letter field is cleared only when this successful reply answers the send
                // itself, not another mail action.
                if (b.ok() && b.seq() == sendSeq && letter != null) letter.method_1852("");
                // An empty recipient field is filled with the box owner, which stays "" on one's
                // own box.
                if (to != null && to.method_1882().isEmpty()) to.method_1852(box.owner());
            }
        }
    }

    // ===== layout and text fields =====

    private void layout() {
        // A margin is left around the page for the messages drawn above it.
        scale = Math.min((field_22789 - 20) / (float) PW, (field_22790 - 40) / (float) PH);
        // With an 854 x 480 window scale is min(834/637, 440/380) about 1.158, giving ox about
        // 58.2 and oy 20.
        ox = (field_22789 - PW * scale) / 2f;
        oy = (field_22790 - PH * scale) / 2f;
    }

    @Override
    protected void method_25426() {
        // Layout must run first: the fields are placed in screen pixels from ox, oy and scale, and
        // are rebuilt and refilled each time this runs.
        layout();
        bio = field(X, 104, W, 256);
        discord = field(X, 148, 280, 32);
        day = field(X, 192, 50, 2);
        month = field(X + 60, 192, 50, 2);
        to = field(X, 336, 140, 64);
        letter = field(X + 150, 336, 347, 600);
        fillAbout();
        fields();
    }

    private class_342 field(int x, int y, int w, int max) {
        // Converts page units to screen pixels; every field is 20 page units high.
        class_342 f = new class_342(field_22793, Math.round(ox + x * scale), Math.round(oy + y * scale),
                Math.round(w * scale), Math.round(20 * scale), class_2561.method_43470(""));
        f.method_1880(max);
        // method_37063 returns the widget it was given, so the field is kept and returned.
        return method_37063(f);
    }

    /** Shows the fields of the page on show only. */
    private void fields() {
        if (bio == null) return;
        // The about fields show only on page 1, the mail fields only on page 4.
        for (class_342 f : List.of(bio, discord, day, month)) f.field_22764 = page == 1;
        to.field_22764 = letter.field_22764 = page == 4;
    }

    /** Fills the about fields from the own card as it was last received. */
    private void fillAbout() {
        // Only one's own card fills them; a birth day or month of 0 leaves its field empty.
        if (bio == null || card == null || !card.self()) return;
        bio.method_1852(card.bio());
        discord.method_1852(card.discord());
        discordPublic = card.discordPublic();
        day.method_1852(card.birthDay() > 0 ? String.valueOf(card.birthDay()) : "");
        month.method_1852(card.birthMonth() > 0 ? String.valueOf(card.birthMonth()) : "");
    }

    // ===== drawing =====

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        poll();
        layout();
        // Mouse in page units, floored: mouseX 100 with ox 58.2 and scale 1.158 gives 36.
        int mx = (int) Math.floor((mouseX - ox) / scale), my = (int) Math.floor((mouseY - oy) / scale);
        // Cleared every frame, so hits hold only what this frame draws.
        hits.clear();
        g.method_51448().method_22903();
        g.method_51448().method_46416(ox, oy, 0f);
        g.method_51448().method_22905(scale, scale, 1f);
        roundRect(g, 0, 0, PW, PH, 6, 0xF0101820);
        int slot = 0;
        for (int i = 0; i < TABS.length; i++) {
            // Tabs 1 and 2 are skipped for another player's card and the rest close up: tabs 0, 3
            // and 4 then sit at x 20, 142 and 264.
            if ((i == 1 || i == 2) && !own()) continue;
            int tab = i, x = X + slot++ * 122;
            button(g, x, 14, 114, 26, TABS[i], i == page ? 0xFF2E7D32 : 0, mx, my, () -> show(tab));
        }
        switch (page) {
            case 1 -> drawAbout(g, mx, my);
            case 2 -> drawFavorites(g, mx, my);
            case 3 -> titles.draw(g, mx, my);
            case 4 -> drawMail(g, mx, my);
            default -> drawCard(g, mx, my);
        }
        if (!flash.isEmpty() && System.currentTimeMillis() - flashAt < 5000)
            text(g, flash, vcenter() - tw(flash) / 2f, -16f / scale, flashOk ? 0xFF5FC45E : 0xFFE8656A, true);
        g.method_51448().method_22909();
        // The transform is popped first, so the widgets drawn by super stay in plain screen
        // pixels.
        super.method_25394(g, mouseX, mouseY, delta);
    }

    /** Shows the loading line while what the page draws has not arrived; true when it has not. */
    private boolean loading(class_332 g, boolean missing) {
        // Returns true while loading, so callers stop drawing that page.
        if (!missing) return false;
        class_2561 s = class_2561.method_43471("melmenix.loading");
        text(g, s, vcenter() - tw(s) / 2f, 180f, 0xFF8D97A8, true);
        return true;
    }

    private void header(class_332 g, String left, String right, int rightColor) {
        roundRect(g, X, TOP, W, 24, 3, 0xFF1A222D);
        // The left text is cut to 380 units so it leaves room for the right-hand text.
        text(g, fit(left, 380f), X + 10f, rowMid(TOP, 24f), 0xFFE8ECF3, false);
        if (!right.isEmpty()) text(g, right, X + W - 10 - tw(right), rowMid(TOP, 24f), rightColor, false);
    }

    private void drawCard(class_332 g, int mx, int my) {
        if (loading(g, card == null)) return;
        if (!card.found()) {
            header(g, "Jogador não encontrado: " + nick, "", 0);
            text(g, card.suggestions().isEmpty() ? "Nenhum jogador parecido." : "Você quis dizer:", X, 92f, 0xFF8D97A8, false);
            for (int i = 0; i < card.suggestions().size(); i++) {
                String s = card.suggestions().get(i);
                // A suggestion sets nick, requests that player's card and returns to page 0.
                button(g, X, 110 + i * 30, 280, 24, s, 0, mx, my, () -> {
                    nick = s;
                    requestCard();
                    show(0);
                });
            }
            return;
        }
        header(g, card.name(), card.online() ? "Online" : "Visto por último em " + date(card.lastLogin()),
                card.online() ? 0xFF5FC45E : 0xFF8D97A8);
        TcPackets.Fav f = card.fav();
        TcPackets.GuildInfo guild = card.guild();
        // Fourteen rows in two columns of seven; playedSeconds 3725 reads "1h 2min", and
        // titlesHave below 0 shows "?".
        String[][] rows = {
                {"Entrou em", date(card.joined())},
                {"Tempo de jogo", card.playedSeconds() / 3600 + "h " + card.playedSeconds() % 3600 / 60 + "min"},
                {"Aniversário", card.birthDay() > 0 ? String.format("%02d/%02d", card.birthDay(), card.birthMonth()) : "—"},
                {"Discord", card.discord().isEmpty() ? "—" : card.discord()},
                {"Favorito", f.present() ? favName(f) : "—"},
                {"Títulos", (card.titlesHave() < 0 ? "?" : card.titlesHave()) + "/" + card.titlesTotal()},
                {"Cartas não lidas", card.self() ? String.valueOf(card.mailUnread()) : "—"},
                {"Dinheiro", card.money()},
                {"Aura", card.aura()},
                {"Pokédex", card.caught() + "/" + card.total()},
                {"Rank", card.rank().isEmpty() ? "—" : card.rank()},
                {"Insígnias", String.valueOf(card.badges())},
                {"Temporada", card.season().isEmpty() ? "—" : card.season()},
                {"Guilda", guild.present() ? "[" + guild.tag() + "] " + guild.name() : "—"},
        };
        for (int i = 0; i < rows.length; i++) {
            // Row 7 (Dinheiro) starts the second column: x 330, y 92.
            float x = i < 7 ? X + 10 : X + 310, y = 92 + i % 7 * 22;
            text(g, rows[i][0], x, y, 0xFF8D97A8, false);
            text(g, fit(rows[i][1], 170f), x + 110, y, 0xFFE8ECF3, false);
        }
        text(g, "Bio", X + 10f, 258f, 0xFF8D97A8, false);
        List<String> lines = wrap(card.bio().isEmpty() ? "—" : card.bio(), W - 20f);
        // The bio is wrapped to the content width and at most six lines are shown.
        for (int i = 0; i < lines.size() && i < 6; i++) text(g, fit(lines.get(i), W - 20f), X + 10f, 274 + i * 14, 0xFFE8ECF3, false);
    }

    private void drawAbout(class_332 g, int mx, int my) {
        header(g, "Sobre mim", "", 0);
        if (loading(g, card == null)) return;
        text(g, "Bio", X, 92f, 0xFF8D97A8, false);
        text(g, "Discord", X, 136f, 0xFF8D97A8, false);
        button(g, X + 300, 148, 200, 20, discordPublic ? "Público: sim" : "Público: não", 0, mx, my,
                () -> discordPublic = !discordPublic);
        text(g, "Aniversário (dia / mês)", X, 180f, 0xFF8D97A8, false);
        button(g, X, 232, 120, 24, "Salvar", 0, mx, my, this::saveAbout);
    }

    private void saveAbout() {
        // A day or month that is not a number is sent as 0.
        int d = number(day.method_1882()), m = number(month.method_1882());
        ClientPlayNetworking.send(new TcPackets.SetBio(++seq, bio.method_1882()));
        ClientPlayNetworking.send(new TcPackets.SetAbout(++seq, discord.method_1882(), discordPublic, d, m));
        // The flash shows right away without waiting for any reply.
        say("Perfil salvo.", true);
    }

    private static int number(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private void drawFavorites(class_332 g, int mx, int my) {
        TcPackets.Fav current = card == null ? TcPackets.Fav.EMPTY : card.fav();
        header(g, "Pokémon favorito: " + (current.present() ? favName(current) : "nenhum"), "", 0);
        if (loading(g, favorites == null || favorites.pages().isEmpty())) return;
        List<TcPackets.Page> pages = favorites.pages();
        // Clamped on each draw, so < and > may step past either end: with 3 pages favPage 3
        // becomes 2 and -1 becomes 0.
        favPage = Math.max(0, Math.min(favPage, pages.size() - 1));
        TcPackets.Page pg = pages.get(favPage);
        button(g, X, 88, 30, 24, "<", 0, mx, my, () -> favPage--);
        button(g, X + W - 30, 88, 30, 24, ">", 0, mx, my, () -> favPage++);
        String name = pg.name() + "  (" + (favPage + 1) + "/" + pages.size() + ")";
        text(g, name, vcenter() - tw(name) / 2f, rowMid(88, 24f), 0xFFE8ECF3, false);
        if (pg.mons().isEmpty()) {
            String s = "Nenhum Pokémon aqui.";
            text(g, s, vcenter() - tw(s) / 2f, 180f, 0xFF8D97A8, false);
        }
        for (int i = 0; i < pg.mons().size() && i < 30; i++) {
            TcPackets.Mon m = pg.mons().get(i);
            // Five columns of 121 units and rows 42 apart, at most 30 tiles: i 7 sits at x 262, y
            // 162.
            int x = X + i % 5 * 121, y = 120 + i / 5 * 42;
            roundRect(g, x, y, 113, 36, 3, in(mx, my, x, y, 113, 36) ? 0xFF45556C : 0xFF334052);
            text(g, fit(m.species() + (m.shiny() ? " ★" : ""), 103f), x + 5f, y + 5f, 0xFFE8ECF3, false);
            text(g, fit("Nv. " + m.level() + (m.nick().isEmpty() ? "" : " · " + m.nick()), 103f), x + 5f, y + 21f, 0xFF8D97A8, false);
            hits.add(new Hit(x, y, 113, 36, () -> {
                ClientPlayNetworking.send(new TcPackets.SetFavorite(++seq, m.id()));
                say("Favorito escolhido: " + m.species(), true);
            }));
        }
    }

    private void drawMail(class_332 g, int mx, int my) {
        if (loading(g, box == null)) return;
        // An empty owner marks one's own mailbox.
        boolean mine = box.owner().isEmpty();
        header(g, mine ? "Meu correio" : "Correio de " + box.owner(),
                (box.closed() ? "fechada" : "aberta") + (mine ? " · " + box.unread() + " não lidas" : ""), 0xFF8D97A8);
        if (mine) button(g, X + W - 130, 88, 130, 22, box.closed() ? "Abrir caixa" : "Fechar caixa", 0, mx, my,
                () -> mail("close", box.closed() ? "0" : "1", ""));
        List<TcPackets.MailEntry> items = box.items();
        if (!mine && !box.mod()) {
            text(g, "Só " + box.owner() + " lê as próprias cartas.", X + 10f, 96f, 0xFF8D97A8, false);
        } else if (items.isEmpty()) {
            text(g, "Nenhuma carta.", X + 10f, 96f, 0xFF8D97A8, false);
        }
        // The first row stays between 0 and size - 6: with 10 letters it stops at 4, with 3
        // letters min gives -3 and max makes it 0.
        mailScroll = Math.max(0, Math.min(mailScroll, items.size() - 6));
        for (int i = 0; i < 6 && mailScroll + i < items.size(); i++) {
            TcPackets.MailEntry e = items.get(mailScroll + i);
            int y = 116 + i * 28;
            roundRect(g, X, y, W - 70, 24, 3, e.id().equals(openLetter) ? 0xFF2E7D32
                    : in(mx, my, X, y, W - 70, 24) ? 0xFF45556C : 0xFF334052);
            int color = e.read() ? 0xFF8D97A8 : 0xFFE8ECF3;
            text(g, (e.read() ? "  " : "● ") + "de " + e.fromName(), X + 8f, rowMid(y, 24f), color, false);
            text(g, date(e.sentAt()), X + 170f, rowMid(y, 24f), 0xFF8D97A8, false);
            text(g, fit(e.text(), 230f), X + 290f, rowMid(y, 24f), color, false);
            hits.add(new Hit(X, y, W - 70, 24, () -> {
                openLetter = e.id();
                // Only one's own unread letters send a read action; opening one just sets
                // openLetter.
                if (mine && !e.read()) mail("read", e.id(), "");
            }));
            // The owner is sent with the id, "" for one's own box.
            button(g, X + W - 64, y, 64, 24, "Apagar", 0, mx, my, () -> mail("delete", e.id(), box.owner()));
        }
        for (TcPackets.MailEntry e : items) {
            if (!e.id().equals(openLetter)) continue;
            // Shows up to three wrapped lines of the open letter below the list.
            List<String> lines = wrap(e.fromName() + ": " + e.text(), W - 20f);
            for (int i = 0; i < lines.size() && i < 3; i++) text(g, fit(lines.get(i), W - 20f), X + 10f, 288 + i * 12, 0xFFE8ECF3, false);
        }
        button(g, X + W - 90, 336, 90, 20, "Enviar", 0, mx, my, () -> {
            // mail pre-increments mailSeq, so mailSeq + 1 is exactly the seq this send will carry.
            sendSeq = mailSeq + 1;
            mail("send", to.method_1882().trim(), letter.method_1882());
        });
    }

    // ===== input =====

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first; after that clicks are tested in page units, on page 3 by
        // TitlesPage before the hits.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        double mx = (mouseX - ox) / scale, my = (mouseY - oy) / scale;
        if (page == 3 && titles.click(mx, my)) return true;
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (mx >= h.x() && mx < h.x() + h.w() && my >= h.y() && my < h.y() + h.h()) {
                h.action().run();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        if (page == 3) return titles.scroll(vertical);
        // One row per notch, a negative value moving down the list; the next draw clamps
        // mailScroll.
        if (page == 4) mailScroll += vertical < 0 ? 1 : -1;
        // Pages other than 3 and 4 report the scroll as unhandled.
        return page == 4;
    }

    // ===== drawing helpers, in page units (TitlesPage uses them too) =====

    /** The x of the page's middle. */
    float vcenter() { return PW / 2f; }

    /**
     * Text widths in font units, which match page units under the page transform.
     */
    int tw(String s) { return field_22793.method_1727(s); }

    int tw(class_2561 t) { return field_22793.method_27525(t); }

    void text(class_332 g, String s, float x, float y, int color, boolean shadow) {
        text(g, class_2561.method_43470(s), x, y, color, shadow);
    }

    void text(class_332 g, class_2561 t, float x, float y, int color, boolean shadow) {
        // Translating to x, y lets text sit at fractional page positions that the integer draw
        // call could not take.
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0f);
        g.method_51439(field_22793, t, 0, 0, color, shadow);
        g.method_51448().method_22909();
    }

    /** A rectangle with its corners cut by r: one fill across, one down. */
    void roundRect(class_332 g, int x, int y, int w, int h, int r, int color) {
        g.method_25294(x + r, y, x + w - r, y + h, color);
        g.method_25294(x, y + r, x + w, y + h - r, color);
    }

    /** s, cut with an ellipsis to at most max wide. */
    String fit(String s, float max) {
        if (tw(s) <= max) return s;
        while (!s.isEmpty() && tw(s + "…") > max) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    /** The y that centres a line of text in a row h high at top. */
    float rowMid(int top, float h) { return top + (h - 8) / 2f; }

    /**
     * The right and bottom edges are excluded, as in the click test.
     */
    boolean in(int mx, int my, int x, int y, int w, int h) { return mx >= x && mx < x + w && my >= y && my < y + h; }

    private void button(class_332 g, int x, int y, int w, int h, String label, int color, int mx, int my, Runnable action) {
        // A color of 0 means the default fill, lighter while the mouse is over the button.
        roundRect(g, x, y, w, h, 3, color != 0 ? color : in(mx, my, x, y, w, h) ? 0xFF45556C : 0xFF334052);
        String s = fit(label, w - 8f);
        text(g, s, x + (w - tw(s)) / 2f, rowMid(y, h), 0xFFE8ECF3, false);
        hits.add(new Hit(x, y, w, h, action));
    }

    /**
     * Greedy wrap on single spaces; a word wider than max still gets a line of its own, which
     * callers then cut with fit.
     */
    private List<String> wrap(String s, float max) {
        List<String> out = new ArrayList<>();
        String line = "";
        for (String word : s.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (tw(next) > max && !line.isEmpty()) {
                out.add(line);
                line = word;
            } else line = next;
        }
        if (!line.isEmpty()) out.add(line);
        return out;
    }

    /**
     * A time of 0 or less shows a dash.
     */
    private static String date(long millis) { return millis <= 0 ? "—" : DATE.format(Instant.ofEpochMilli(millis)); }

    private static String favName(TcPackets.Fav f) {
        return f.species() + (f.nick().isEmpty() ? "" : " \"" + f.nick() + "\"") + " Nv. " + f.level() + (f.shiny() ? " ★" : "");
    }
}
