/*
 * Defines every custom payload the trainer-card feature sends between client and server: card
 * data, mail, favorites and titles. Each payload record has a static ID built by id() and a static
 * CODEC whose writer and reader must visit the same fields in the same order with the same string
 * limits. Lists and maps go on the wire as a count followed by that many entries. Helper records
 * such as Mon, Page, Fav and GuildInfo have no ID or codec and are written field by field inside
 * the payload that holds them. register() must run before any of these payloads is sent or
 * received, so that Fabric knows each ID's codec and direction.
 */
package com.melmenix.net;

import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Only holds nested types and static members; the private constructor below stops anyone from
 * creating an instance.
 */
public final class TcPackets {

    /** Network protocol version. BUMP whenever any packet layout changes
     *  (field count/order): it is part of every packet ID. */
    public static final int PROTOCOL = 7;
    private TcPackets() {}

    /**
     * Builds every payload ID in the "melmenix" namespace and adds the protocol number to the
     * path. For example, "open_card" becomes "open_card_v7" while PROTOCOL is 7. Two sides built
     * with different PROTOCOL values therefore use different IDs for the same payload and never
     * pair one layout with the other's codec.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("melmenix", path + "_v" + PROTOCOL);
    }

    public static final UUID NONE = new UUID(0L, 0L);

    /** Server → client: open the trainer-card screen. */
    public record OpenCard(int page, String nick) implements class_8710 {
        public static final class_8710.class_9154<OpenCard> ID = new class_8710.class_9154<>(id("open_card"));
        /**
         * Writes page, then nick with a limit of 64, and reads them back in that order. The
         * reader's limit must match the writer's, as it must in every codec here.
         */
        public static final class_9139<class_9129, OpenCard> CODEC = class_9139.method_56438(
                (v, buf) -> { buf.method_10804(v.page); buf.method_10788(v.nick, 64); },
                buf -> new OpenCard(buf.method_10816(), buf.method_10800(64)));
        /**
         * Returns the ID this record was registered under in register(). Every payload overrides
         * it the same way, so a payload can be matched to its codec.
         */
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** One mail entry of a MailBox. */
    public record MailEntry(String id, String fromName, String text, long sentAt, boolean read) {}

    /** Server → client: mailbox contents. */
    public record MailBox(int seq, boolean ok, String message, boolean closed,
                          int unread, String owner, boolean mod, java.util.List<MailEntry> items)
            implements class_8710 {
        public static final class_8710.class_9154<MailBox> ID = new class_8710.class_9154<>(id("mail_box"));
        /**
         * The writer and reader pass the work to the private helpers below, because the entry loop
         * does not fit an inline lambda.
         */
        public static final class_9139<class_9129, MailBox> CODEC = class_9139.method_56438(
                (v, buf) -> write(v, buf), buf -> read(buf));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

        /**
         * Wire order is seq, ok, message (256), closed, unread, owner (64), mod, then the entry
         * count and the entries. Each entry is id (80), fromName (64), text (600), sentAt and
         * read. Any change here must be made in read() as well, and PROTOCOL must be raised.
         */
        private static void write(MailBox m, class_9129 b) {
            b.method_10804(m.seq);
            b.method_52964(m.ok);
            b.method_10788(m.message, 256);
            b.method_52964(m.closed);
            b.method_10804(m.unread);
            b.method_10788(m.owner, 64);
            b.method_52964(m.mod);
            // The count comes before the entries so that read() knows how many to take. An empty
            // list writes 0 and nothing after it.
            b.method_10804(m.items.size());
            for (MailEntry e : m.items) {
                b.method_10788(e.id, 80);
                b.method_10788(e.fromName, 64);
                b.method_10788(e.text, 600);
                b.method_10791(e.sentAt);
                b.method_52964(e.read);
            }
        }

        /**
         * Reads the fields exactly in write()'s order. A mismatch would shift every later field
         * and misread the rest of the buffer.
         */
        private static MailBox read(class_9129 b) {
            int seq = b.method_10816();
            boolean ok = b.readBoolean();
            String message = b.method_10800(256);
            boolean closed = b.readBoolean();
            int unread = b.method_10816();
            String owner = b.method_10800(64);
            boolean mod = b.readBoolean();
            int n = b.method_10816();
            // The list is sized from the count that was just read, which holds exactly n entries
            // once the loop ends.
            java.util.List<MailEntry> items = new java.util.ArrayList<>(n);
            // Java evaluates constructor arguments left to right, so the five reads take an
            // entry's fields in the order write() produced them.
            for (int i = 0; i < n; i++)
                items.add(new MailEntry(b.method_10800(80), b.method_10800(64), b.method_10800(600),
                        b.method_10792(), b.readBoolean()));
            return new MailBox(seq, ok, message, closed, unread, owner, mod, items);
        }
    }

    /** Client → server: request the mailbox of nick. */
    public record RequestMail(int seq, String nick) implements class_8710 {
        public static final class_8710.class_9154<RequestMail> ID = new class_8710.class_9154<>(id("request_mail"));
        /**
         * Uses the same seq and nick layout as RequestCard and OpenCard's nick limit. Only the ID
         * tells these payloads apart.
         */
        public static final class_9139<class_9129, RequestMail> CODEC = class_9139.method_56438(
                (RequestMail v, class_9129 b) -> { b.method_10804(v.seq); b.method_10788(v.nick, 64); },
                (class_9129 b) -> new RequestMail(b.method_10816(), b.method_10800(64)));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Client → server: mailbox action. */
    public record MailAction(int seq, String type, String a, String b) implements class_8710 {
        public static final class_8710.class_9154<MailAction> ID = new class_8710.class_9154<>(id("mail_action"));
        /**
         * The order is seq, type (16), a (80), b (600). The limits on a and b match those used for
         * a mail entry's id and text in MailBox.
         */
        public static final class_9139<class_9129, MailAction> CODEC = class_9139.method_56438(
                (MailAction v, class_9129 buf) -> { buf.method_10804(v.seq); buf.method_10788(v.type, 16);
                    buf.method_10788(v.a, 80); buf.method_10788(v.b, 600); },
                (class_9129 buf) -> new MailAction(buf.method_10816(), buf.method_10800(16), buf.method_10800(80), buf.method_10800(600)));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    // ---------- Trainer-card data ----------

    /** Client → server: request the card data for nick. */
    public record RequestCard(int seq, String nick) implements class_8710 {
        public static final class_8710.class_9154<RequestCard> ID = new class_8710.class_9154<>(id("request_card"));
        public static final class_9139<class_9129, RequestCard> CODEC = class_9139.method_56438(
                (RequestCard v, class_9129 b) -> { b.method_10804(v.seq); b.method_10788(v.nick, 64); },
                (class_9129 b) -> new RequestCard(b.method_10816(), b.method_10800(64)));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Client → server: save your profile bio. */
    public record SetBio(int seq, String bio) implements class_8710 {
        public static final class_8710.class_9154<SetBio> ID = new class_8710.class_9154<>(id("set_bio"));
        /**
         * The bio limit of 256 matches the limit CardData uses when it writes and reads bio.
         */
        public static final class_9139<class_9129, SetBio> CODEC = class_9139.method_56438(
                (SetBio v, class_9129 b) -> { b.method_10804(v.seq); b.method_10788(v.bio, 256); },
                (class_9129 b) -> new SetBio(b.method_10816(), b.method_10800(256)));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Client → server: About editor (Discord handle + birthdate). */
    public record SetAbout(int seq, String discord, boolean discordPublic,
                           int day, int month) implements class_8710 {
        public static final class_8710.class_9154<SetAbout> ID = new class_8710.class_9154<>(id("set_about"));
        /**
         * The discord limit of 32 matches CardData's discord field. The codec sends day and month
         * as plain ints and checks no range.
         */
        public static final class_9139<class_9129, SetAbout> CODEC = class_9139.method_56438(
                (SetAbout v, class_9129 b) -> { b.method_10804(v.seq);
                    b.method_10788(v.discord, 32); b.method_52964(v.discordPublic);
                    b.method_10804(v.day); b.method_10804(v.month); },
                (class_9129 b) -> new SetAbout(b.method_10816(), b.method_10800(32), b.readBoolean(),
                        b.method_10816(), b.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Client → server: request the favorites editor data. */
    public record RequestFavorites() implements class_8710 {
        public static final class_8710.class_9154<RequestFavorites> ID = new class_8710.class_9154<>(id("request_favorites"));
        /**
         * The record has no fields, so the codec is built from one shared instance instead of
         * writer and reader lambdas.
         */
        public static final class_9139<class_9129, RequestFavorites> CODEC =
                class_9139.method_56431(new RequestFavorites());
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * Has no codec of its own. FavoriteList writes each Mon as id, species (128), form (64),
     * level, shiny, nick (64).
     */
    public record Mon(UUID id, String species, String form, int level, boolean shiny,
                      String nick) {}

    /**
     * Has no codec of its own. FavoriteList writes the name (64) and then the mon count and the
     * mons.
     */
    public record Page(String name, java.util.List<Mon> mons) {}

    /** Server → client: the favorites editor data, all pages in one payload. */
    public record FavoriteList(java.util.List<Page> pages) implements class_8710 {
        public static final class_8710.class_9154<FavoriteList> ID = new class_8710.class_9154<>(id("favorite_list"));
        /**
         * Delegates to write() and read() below because the layout has two levels of nested lists.
         */
        public static final class_9139<class_9129, FavoriteList> CODEC = class_9139.method_56438(
                (value, buf) -> write(value, buf), buf -> read(buf));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

        /**
         * Writes the page count, then for each page its name, its mon count and its mons. An empty
         * page writes a count of 0 and no mons, so page boundaries survive the round trip.
         */
        private static void write(FavoriteList l, class_9129 b) {
            b.method_10804(l.pages.size());
            for (Page p : l.pages) {
                b.method_10788(p.name, 64);
                b.method_10804(p.mons.size());
                for (Mon m : p.mons) {
                    b.method_10797(m.id); b.method_10788(m.species, 128); b.method_10788(m.form, 64);
                    b.method_10804(m.level); b.method_52964(m.shiny); b.method_10788(m.nick, 64);
                }
            }
        }

        /**
         * Mirrors write(). The outer count n bounds the pages, and each page's own count c bounds
         * its mons.
         */
        private static FavoriteList read(class_9129 b) {
            int n = b.method_10816();
            java.util.List<Page> pages = new java.util.ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                String name = b.method_10800(64);
                int c = b.method_10816();
                java.util.List<Mon> mons = new java.util.ArrayList<>(c);
                // The six reads in the Mon constructor run left to right, matching the field order
                // in write().
                for (int j = 0; j < c; j++)
                    mons.add(new Mon(b.method_10790(), b.method_10800(128), b.method_10800(64),
                            b.method_10816(), b.readBoolean(), b.method_10800(64)));
                pages.add(new Page(name, mons));
            }
            return new FavoriteList(pages);
        }
    }

    /** Client → server: set the favorite Pokémon by its UUID. */
    public record SetFavorite(int seq, UUID pokemon) implements class_8710 {
        public static final class_8710.class_9154<SetFavorite> ID = new class_8710.class_9154<>(id("set_favorite"));
        /**
         * Writes seq and then the Pokémon's UUID, and reads them back in the same order.
         */
        public static final class_9139<class_9129, SetFavorite> CODEC = class_9139.method_56438(
                (SetFavorite v, class_9129 b) -> { b.method_10804(v.seq); b.method_10797(v.pokemon); },
                (class_9129 b) -> new SetFavorite(b.method_10816(), b.method_10790()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** The card's favorite Pokémon. species empty = unset. */
    public record Fav(String species, String form, boolean shiny, java.util.List<String> aspects,
                      String nick, int level) {
        /**
         * Every field is empty, false or zero, so present() is false for EMPTY. CardData.notFound
         * uses it so that the Fav part of the layout is still written in full.
         */
        public static final Fav EMPTY = new Fav("", "", false, java.util.List.of(), "", 0);
        /**
         * Only species decides presence. A Fav with a form or nick but an empty species still
         * counts as absent.
         */
        public boolean present() { return !species.isEmpty(); }
    }

    /**
     * Like Fav, it has no codec. CardData writes its seven fields in declaration order, with tag
     * limited to 8.
     */
    public record GuildInfo(String name, String tag, String role, String leader,
                            String motd, String description, int members) {
        public static final GuildInfo EMPTY = new GuildInfo("", "", "", "", "", "", 0);
        /**
         * Presence depends on name alone, just as Fav depends on species.
         */
        public boolean present() { return !name.isEmpty(); }
    }

    /** Server → client: a whole Trainer Card's data. */
    public record CardData(int seq, boolean found, UUID uuid, String name, boolean self, boolean online,
                           String money, String aura, int caught, int total, long joined,
                           long playedSeconds, long lastLogin, String rank, int badges,
                           String season, String bio, int birthDay, int birthMonth,
                           String discord, boolean discordPublic, Fav fav, GuildInfo guild,
                           int mailUnread, String skinValue, String skinSignature,
                           java.util.List<String> suggestions, int titlesHave, int titlesTotal)
            implements class_8710 {
        public static final class_8710.class_9154<CardData> ID = new class_8710.class_9154<>(id("card_data"));
        /**
         * Delegates to write() and read() below, which spell out the long fixed layout field by
         * field.
         */
        public static final class_9139<class_9129, CardData> CODEC = class_9139.method_56438(
                (value, buf) -> write(value, buf), buf -> read(buf));

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

        /**
         * Builds a reply that keeps the caller's seq and suggestions and marks the card as not
         * found. All other fields are zero, empty, false or EMPTY, with money and aura as "0".
         * titlesHave is -1, which write() sends as 0.
         */
        public static CardData notFound(int seq, java.util.List<String> suggestions) {
            return new CardData(seq, false, NONE, "", false, false, "0", "0", 0, 0, 0L, 0L, 0L,
                    "", 0, "", "", 0, 0, "", false, Fav.EMPTY, GuildInfo.EMPTY, 0, "", "", suggestions, -1, 0);
        }

        /**
         * Writes the top-level fields first, then Fav and GuildInfo inline, then mailUnread, the
         * skin strings, the suggestions and the title counts. read() must take them in exactly
         * this order.
         */
        private static void write(CardData c, class_9129 b) {
            b.method_10804(c.seq); b.method_52964(c.found); b.method_10797(c.uuid); b.method_10788(c.name, 64);
            b.method_52964(c.self); b.method_52964(c.online); b.method_10788(c.money, 64);
            b.method_10788(c.aura, 64); b.method_10804(c.caught); b.method_10804(c.total);
            b.method_10791(c.joined); b.method_10791(c.playedSeconds); b.method_10791(c.lastLogin);
            b.method_10788(c.rank, 64); b.method_10804(c.badges); b.method_10788(c.season, 64);
            b.method_10788(c.bio, 256); b.method_10804(c.birthDay); b.method_10804(c.birthMonth);
            b.method_10788(c.discord, 32); b.method_52964(c.discordPublic);
            // Fav fields are written even when the Fav is EMPTY. Then the empty strings and a zero
            // aspect count keep the layout identical for every card.
            b.method_10788(c.fav.species, 128); b.method_10788(c.fav.form, 64);
            b.method_52964(c.fav.shiny);
            // Writes the aspect count before the aspects. An empty list sends 0 and no strings.
            b.method_10804(c.fav.aspects.size());
            for (String a : c.fav.aspects) b.method_10788(a, 64);
            b.method_10788(c.fav.nick, 64); b.method_10804(c.fav.level);
            b.method_10788(c.guild.name, 64); b.method_10788(c.guild.tag, 8);
            b.method_10788(c.guild.role, 64); b.method_10788(c.guild.leader, 64);
            b.method_10788(c.guild.motd, 256); b.method_10788(c.guild.description, 256);
            b.method_10804(c.guild.members);
            b.method_10804(c.mailUnread);
            // The skin value and signature have the largest limit in the file, 32767, on both the
            // write and read side.
            b.method_10788(c.skinValue, 32767);
            b.method_10788(c.skinSignature, 32767);
            // Writes the suggestions count before the entries, each limited to 64. read() rebuilds
            // the list from the count.
            b.method_10804(c.suggestions.size());
            for (String s : c.suggestions) b.method_10788(s, 64);
            b.method_10804(c.titlesHave + 1);       // shifted by 1 so -1 (unknown) is sent as 0
            b.method_10804(c.titlesTotal);
        }

        /**
         * Mirrors write() line by line. Fav and GuildInfo are rebuilt from their fields inline,
         * since neither has its own codec.
         */
        private static CardData read(class_9129 b) {
            int seq = b.method_10816(); boolean found = b.readBoolean(); UUID uuid = b.method_10790();
            String name = b.method_10800(64); boolean self = b.readBoolean(); boolean online = b.readBoolean();
            String money = b.method_10800(64); String aura = b.method_10800(64);
            int caught = b.method_10816(); int total = b.method_10816();
            long joined = b.method_10792(); long played = b.method_10792(); long last = b.method_10792();
            String rank = b.method_10800(64); int badges = b.method_10816(); String season = b.method_10800(64);
            String bio = b.method_10800(256); int day = b.method_10816(); int month = b.method_10816();
            String discord = b.method_10800(32); boolean pub = b.readBoolean();
            String species = b.method_10800(128); String form = b.method_10800(64);
            boolean shiny = b.readBoolean();
            // Reads the aspect count first and uses it as both the loop bound and the list size.
            int an = b.method_10816();
            java.util.List<String> aspects = new java.util.ArrayList<>(an);
            for (int i = 0; i < an; i++) aspects.add(b.method_10800(64));
            String fnick = b.method_10800(64); int flevel = b.method_10816();
            // The GuildInfo constructor arguments are read left to right: name, tag, role, leader,
            // motd, description, members. This matches the order in write().
            GuildInfo guild = new GuildInfo(b.method_10800(64), b.method_10800(8), b.method_10800(64),
                    b.method_10800(64), b.method_10800(256), b.method_10800(256), b.method_10816());
            int mailUnread = b.method_10816();
            String sv = b.method_10800(32767); String ss = b.method_10800(32767);
            int n = b.method_10816();
            java.util.List<String> sug = new java.util.ArrayList<>(n);
            for (int i = 0; i < n; i++) sug.add(b.method_10800(64));
            // Subtracting 1 undoes the shift made in write(): a received 0 becomes -1, and a
            // received 5 becomes 4. titlesTotal is sent unshifted.
            int tHave = b.method_10816() - 1; int tTotal = b.method_10816();
            return new CardData(seq, found, uuid, name, self, online, money, aura, caught, total,
                    joined, played, last, rank, badges, season, bio, day, month, discord, pub,
                    new Fav(species, form, shiny, aspects, fnick, flevel), guild, mailUnread,
                    sv, ss, sug, tHave, tTotal);
        }
    }

    // ---------- Titles (Trainer Card title picker) ----------

    /** Client → server: request title list + current selection. */
    public record RequestTitles(int seq, UUID target) implements class_8710 {
        public static final class_8710.class_9154<RequestTitles> ID = new class_8710.class_9154<>(id("request_titles"));
        /**
         * Writes seq and then the target UUID, and reads them back in that order.
         */
        public static final class_9139<class_9129, RequestTitles> CODEC = class_9139.method_56438(
                (RequestTitles v, class_9129 b) -> { b.method_10804(v.seq); b.method_10797(v.target); },
                (class_9129 b) -> new RequestTitles(b.method_10816(), b.method_10790()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Client → server: select a title. */
    public record SetTitle(int seq, String title) implements class_8710 {
        public static final class_8710.class_9154<SetTitle> ID = new class_8710.class_9154<>(id("set_title"));
        /**
         * The title limit of 64 matches the limit TitleList uses for each title and for chosen.
         */
        public static final class_9139<class_9129, SetTitle> CODEC = class_9139.method_56438(
                (SetTitle v, class_9129 b) -> { b.method_10804(v.seq); b.method_10788(v.title, 64); },
                (class_9129 b) -> new SetTitle(b.method_10816(), b.method_10800(64)));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /** Server → client: title list + current selection (or an error message). */
    public record TitleList(int seq, java.util.List<String> titles, String chosen, boolean available,
                            String message, String owner, boolean known,
                            java.util.List<String> collections) implements class_8710 {
        public static final class_8710.class_9154<TitleList> ID = new class_8710.class_9154<>(id("title_list"));
        /**
         * Delegates to write() and read() below, because the layout holds two count-prefixed
         * lists.
         */
        public static final class_9139<class_9129, TitleList> CODEC = class_9139.method_56438(
                (value, buf) -> write(value, buf), buf -> read(buf));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

        /**
         * The order is seq, title count and titles (64 each), chosen, available, message (256),
         * owner, known, then collection count and collections (128 each).
         */
        private static void write(TitleList t, class_9129 b) {
            b.method_10804(t.seq); b.method_10804(t.titles.size());
            for (String s : t.titles) b.method_10788(s, 64);
            b.method_10788(t.chosen, 64); b.method_52964(t.available); b.method_10788(t.message, 256);
            b.method_10788(t.owner, 64); b.method_52964(t.known);
            b.method_10804(t.collections.size());
            for (String s : t.collections) b.method_10788(s, 128);
        }

        /**
         * Mirrors write(), reading each list's count before its entries. Either list may arrive
         * empty.
         */
        private static TitleList read(class_9129 b) {
            int seq = b.method_10816(); int n = b.method_10816();
            java.util.List<String> titles = new java.util.ArrayList<>(n);
            for (int i = 0; i < n; i++) titles.add(b.method_10800(64));
            String chosen = b.method_10800(64); boolean available = b.readBoolean();
            String message = b.method_10800(256); String owner = b.method_10800(64); boolean known = b.readBoolean();
            int nc = b.method_10816();
            java.util.List<String> cols = new java.util.ArrayList<>(nc);
            for (int i = 0; i < nc; i++) cols.add(b.method_10800(128));
            return new TitleList(seq, titles, chosen, available, message, owner, known, cols);
        }
    }

    /** A player's head title as seen by everyone. */
    public record HeadTitle(String text, String style, boolean glow) {
        /**
         * A shared value with empty text and style and glow off.
         */
        public static final HeadTitle NONE = new HeadTitle("", "", false);
    }

    /** Server → client: head-title state; full marks a complete set rather than
     *  an incremental update. */
    public record TitleSync(boolean full, java.util.Map<UUID, HeadTitle> titles) implements class_8710 {
        public static final class_8710.class_9154<TitleSync> ID = new class_8710.class_9154<>(id("title_sync"));
        /**
         * Delegates to write() and read() below, which loop over the map entries.
         */
        public static final class_9139<class_9129, TitleSync> CODEC = class_9139.method_56438(
                (value, buf) -> write(value, buf), buf -> read(buf));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

        /**
         * Writes full and the entry count, then each entry as UUID, text (64), style (16) and
         * glow. Entries go out in the map's own iteration order.
         */
        private static void write(TitleSync t, class_9129 b) {
            b.method_52964(t.full); b.method_10804(t.titles.size());
            for (java.util.Map.Entry<UUID, HeadTitle> e : t.titles.entrySet()) {
                b.method_10797(e.getKey()); b.method_10788(e.getValue().text(), 64);
                b.method_10788(e.getValue().style(), 16); b.method_52964(e.getValue().glow());
            }
        }

        /**
         * Rebuilds the entries into a new HashMap, so the order they were sent in is not kept. If
         * the same UUID arrived twice, the later put would win.
         */
        private static TitleSync read(class_9129 b) {
            boolean full = b.readBoolean(); int n = b.method_10816();
            java.util.Map<UUID, HeadTitle> m = new java.util.HashMap<>();
            for (int i = 0; i < n; i++)
                m.put(b.method_10790(), new HeadTitle(b.method_10800(64), b.method_10800(16), b.readBoolean()));
            return new TitleSync(full, m);
        }
    }

    /**
     * Registers each payload under the side that sends it: playC2S for client-to-server requests
     * and actions, and playS2C for server-to-client data. A payload record added above but left
     * out of this list would have an ID but no registered codec.
     */
    public static void register() {
        PayloadTypeRegistry.playC2S().register(RequestTitles.ID, RequestTitles.CODEC);
        PayloadTypeRegistry.playC2S().register(SetTitle.ID, SetTitle.CODEC);
        PayloadTypeRegistry.playS2C().register(TitleList.ID, TitleList.CODEC);
        PayloadTypeRegistry.playS2C().register(TitleSync.ID, TitleSync.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenCard.ID, OpenCard.CODEC);
        PayloadTypeRegistry.playS2C().register(MailBox.ID, MailBox.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestMail.ID, RequestMail.CODEC);
        PayloadTypeRegistry.playC2S().register(MailAction.ID, MailAction.CODEC);
        PayloadTypeRegistry.playS2C().register(CardData.ID, CardData.CODEC);
        PayloadTypeRegistry.playS2C().register(FavoriteList.ID, FavoriteList.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestCard.ID, RequestCard.CODEC);
        PayloadTypeRegistry.playC2S().register(SetBio.ID, SetBio.CODEC);
        PayloadTypeRegistry.playC2S().register(SetAbout.ID, SetAbout.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestFavorites.ID, RequestFavorites.CODEC);
        PayloadTypeRegistry.playC2S().register(SetFavorite.ID, SetFavorite.CODEC);
    }
}
