/*
 * The server side of the trainer card. It opens the store when the server has started and closes
 * it when the server stops, keeps each player's join, last login and played time, and answers the
 * card, about, favorites and mail payloads and the /card and /mail commands. Store reads and
 * writes only ever run on the one store thread behind io, in the order they were queued; what
 * they produce goes back to the server thread with server.execute, as in TcTitles.
 */
package com.melmenix.server;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.pc.PCBox;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.melmenix.MelmeNix;
import com.melmenix.net.TcPackets;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class TcServer {
    private TcServer() {}

    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "melmenix-store");
        t.setDaemon(true);
        return t;
    });
    private static volatile TcStore store;
    /** When each online player joined, for the played time of the current visit. */
    private static final Map<UUID, Long> SINCE = new ConcurrentHashMap<>();

    /** Runs store work on the store thread; a failure is logged and the next work still runs. */
    public static void io(Runnable work) {
        IO.execute(() -> {
            try { work.run(); }
            catch (Throwable t) { MelmeNix.LOGGER.warn("store work failed: {}", t.toString()); }
        });
    }

    /** The open store; only valid on the store thread. */
    static TcStore store() { return store; }

    public static void register() {
        TcTitles.register();

        ServerLifecycleEvents.SERVER_STARTED.register(server -> io(() -> {
            store = new TcStore(server.method_3831().resolve("melmenix").resolve("store.json"));
            ServerKey.open(true);
        }));
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            ServerKey.open(false);
            io(() -> store = null);
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (!ServerKey.ok()) return;
            class_3222 p = handler.method_32311();
            UUID id = p.method_5667();
            String name = p.method_7334().getName();
            long now = System.currentTimeMillis();
            SINCE.put(id, now);
            io(() -> store.login(id, name, now));
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID id = handler.method_32311().method_5667();
            Long since = SINCE.remove(id);
            if (since == null || !ServerKey.ok()) return;
            long seconds = (System.currentTimeMillis() - since) / 1000;
            io(() -> store.addPlayed(id, seconds));
        });

        ServerKey.receiver(TcPackets.RequestCard.ID, (packet, ctx) -> {
            TcPackets.RequestCard m = (TcPackets.RequestCard) packet;
            card(ctx.player(), m.seq(), m.nick());
        });
        ServerKey.receiver(TcPackets.SetBio.ID, (packet, ctx) -> {
            TcPackets.SetBio m = (TcPackets.SetBio) packet;
            UUID id = ctx.player().method_5667();
            io(() -> store.setBio(id, m.bio().trim()));
            card(ctx.player(), m.seq(), "");
        });
        ServerKey.receiver(TcPackets.SetAbout.ID, (packet, ctx) -> {
            TcPackets.SetAbout m = (TcPackets.SetAbout) packet;
            UUID id = ctx.player().method_5667();
            io(() -> store.setAbout(id, m.discord().trim(), m.discordPublic(), m.day(), m.month()));
            card(ctx.player(), m.seq(), "");
        });

        ServerKey.receiver(TcPackets.RequestFavorites.ID, (packet, ctx) ->
                ServerPlayNetworking.send(ctx.player(), new TcPackets.FavoriteList(pages(ctx.player()))));
        ServerKey.receiver(TcPackets.SetFavorite.ID, (packet, ctx) -> {
            TcPackets.SetFavorite m = (TcPackets.SetFavorite) packet;
            class_3222 p = ctx.player();
            UUID id = p.method_5667();
            Pokemon mon = owned(p, m.pokemon());
            // A Pokémon the player does not own changes nothing; the answer is still the own card.
            if (mon != null) {
                TcPackets.Fav fav = new TcPackets.Fav(mon.getSpecies().getName(), mon.getForm().getName(),
                        mon.getShiny(), List.copyOf(mon.getAspects()), nick(mon), mon.getLevel());
                io(() -> store.setFav(id, fav));
            }
            card(p, m.seq(), "");
        });

        ServerKey.receiver(TcPackets.RequestMail.ID, (packet, ctx) -> {
            TcPackets.RequestMail m = (TcPackets.RequestMail) packet;
            class_3222 p = ctx.player();
            UUID me = p.method_5667();
            boolean mod = p.method_5687(2);
            io(() -> reply(p, box(me, m.seq(), m.nick(), mod, true, "")));
        });
        ServerKey.receiver(TcPackets.MailAction.ID, (packet, ctx) -> {
            TcPackets.MailAction m = (TcPackets.MailAction) packet;
            class_3222 p = ctx.player();
            UUID me = p.method_5667();
            String myName = p.method_7334().getName();
            boolean mod = p.method_5687(2);
            long now = System.currentTimeMillis();
            io(() -> reply(p, mail(me, myName, mod, m, now)));
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            command(dispatcher, "card", 0);
            command(dispatcher, "mail", 4);
        });
    }

    /** "/name" opens the own card on that page; "/name nick" opens nick's. */
    private static void command(CommandDispatcher<class_2168> dispatcher, String name, int page) {
        dispatcher.register(class_2170.method_9247(name)
                .executes(c -> openCard(c.getSource(), page, ""))
                .then(class_2170.method_9244("nick", StringArgumentType.word())
                        .executes(c -> openCard(c.getSource(), page, StringArgumentType.getString(c, "nick")))));
    }

    private static int openCard(class_2168 source, int page, String nick) {
        class_3222 p = source.method_44023();
        if (p == null || !ServerKey.ok()) return 0;
        ServerPlayNetworking.send(p, new TcPackets.OpenCard(page, nick));
        return 1;
    }

    /** Sends from the server thread, and only to a requester who is still the same player online. */
    private static void reply(class_3222 me, class_8710 payload) {
        MinecraftServer server = me.method_5682();
        server.execute(() -> {
            if (server.method_3760().method_14602(me.method_5667()) == me) ServerPlayNetworking.send(me, payload);
        });
    }

    // ===== card =====

    /**
     * Answers a card request: "" is the requester's own card, then an online player by name, then
     * a known player from the store; anyone else gets notFound with suggestions. What only the game
     * knows (titles, skin, the current visit) is read here on the server thread.
     */
    private static void card(class_3222 me, int seq, String nick) {
        MinecraftServer server = me.method_5682();
        class_3222 target = nick.isEmpty() ? me : server.method_3760().method_14566(nick);
        int have = target == null ? -1 : TcTitles.titlesOf(target).size();
        int total = TcTitles.totalTitles();
        String skinValue = "", skinSignature = "";
        if (target != null) for (Property pr : target.method_7334().getProperties().get("textures")) {
            skinValue = pr.value();
            skinSignature = pr.signature() == null ? "" : pr.signature();
        }
        Long since = target == null ? null : SINCE.get(target.method_5667());
        long now = System.currentTimeMillis();
        UUID self = me.method_5667();
        String sv = skinValue, ss = skinSignature;
        io(() -> {
            UUID id = target != null ? target.method_5667() : store.find(nick);
            TcStore.Profile p = id == null ? null : store.get(id);
            if (p == null) {
                reply(me, TcPackets.CardData.notFound(seq, store.suggestions(nick)));
                return;
            }
            boolean own = id.equals(self);
            int titles = target != null ? have : p.heldTitles == null ? -1 : p.heldTitles.size();
            long played = p.playedSeconds + (since == null ? 0 : (now - since) / 1000);
            reply(me, new TcPackets.CardData(seq, true, id, p.name, own, target != null, "0", "0", 0, 0,
                    p.joined, played, p.lastLogin, "", 0, "", p.bio, p.birthDay, p.birthMonth,
                    own || p.discordPublic ? p.discord : "", p.discordPublic, p.fav, TcPackets.GuildInfo.EMPTY,
                    own ? store.unread(id) : 0, sv, ss, List.of(), titles, total));
        });
    }

    // ===== favorites =====

    /** "Equipe" for the party, then "Caixa N" for each PC box, empty boxes included. */
    private static List<TcPackets.Page> pages(class_3222 p) {
        List<TcPackets.Page> out = new ArrayList<>();
        out.add(new TcPackets.Page("Equipe", mons(Cobblemon.INSTANCE.getStorage().getParty(p))));
        int n = 1;
        for (PCBox box : Cobblemon.INSTANCE.getStorage().getPC(p).getBoxes())
            out.add(new TcPackets.Page("Caixa " + n++, mons(box)));
        return out;
    }

    private static List<TcPackets.Mon> mons(Iterable<Pokemon> from) {
        List<TcPackets.Mon> out = new ArrayList<>();
        for (Pokemon x : from) if (x != null)
            out.add(new TcPackets.Mon(x.getUuid(), x.getSpecies().getName(), x.getForm().getName(),
                    x.getLevel(), x.getShiny(), nick(x)));
        return out;
    }

    private static String nick(Pokemon x) { return x.getNickname() == null ? "" : x.getNickname().getString(); }

    /** The player's Pokémon with that uuid, in the party or the PC, or null. */
    private static Pokemon owned(class_3222 p, UUID uuid) {
        List<Iterable<Pokemon>> places = new ArrayList<>(Cobblemon.INSTANCE.getStorage().getPC(p).getBoxes());
        places.add(0, Cobblemon.INSTANCE.getStorage().getParty(p));
        for (Iterable<Pokemon> place : places) for (Pokemon x : place) if (x != null && x.getUuid().equals(uuid)) return x;
        return null;
    }

    // ===== mail =====

    /**
     * The box of nick ("" = own) as me may see it: its owner ("" for the own box) and closed flag,
     * and its letters, newest first, only for the owner or a moderator. Runs on the store thread.
     */
    private static TcPackets.MailBox box(UUID me, int seq, String nick, boolean mod, boolean ok, String message) {
        UUID owner = nick.isEmpty() ? me : store.find(nick);
        TcStore.Profile p = owner == null ? null : store.get(owner);
        if (p == null) return new TcPackets.MailBox(seq, false, "Jogador não encontrado: " + nick, false, 0, nick, mod, List.of());
        boolean own = owner.equals(me);
        List<TcPackets.MailEntry> items = new ArrayList<>();
        if (own || mod) for (TcStore.Letter l : p.mail) items.add(0, new TcPackets.MailEntry(l.id, l.from, l.text, l.sentAt, l.read));
        return new TcPackets.MailBox(seq, ok, message, p.mailClosed, store.unread(owner), own ? "" : p.name, mod, items);
    }

    /** Carries out one mail action and answers with the box it changed, or refuses with ok false. */
    private static TcPackets.MailBox mail(UUID me, String myName, boolean mod, TcPackets.MailAction m, long now) {
        switch (m.type()) {
            case "send" -> {
                UUID to = store.find(m.a());
                String text = m.b().trim();
                if (to == null) return box(me, m.seq(), m.a(), mod, false, "");
                TcStore.Profile p = store.get(to);
                if (text.isEmpty()) return box(me, m.seq(), m.a(), mod, false, "A carta está vazia.");
                if (p.mailClosed) return box(me, m.seq(), m.a(), mod, false, "A caixa de correio de " + p.name + " está fechada.");
                store.send(to, myName, text, now);
                return box(me, m.seq(), m.a(), mod, true, "Carta enviada para " + p.name + ".");
            }
            case "read" -> {
                store.markRead(me, m.a());
                return box(me, m.seq(), "", mod, true, "");
            }
            case "delete" -> {
                UUID owner = m.b().isEmpty() ? me : store.find(m.b());
                if (owner == null) return box(me, m.seq(), m.b(), mod, false, "");
                if (!owner.equals(me) && !mod)
                    return box(me, m.seq(), m.b(), mod, false, "Só moderadores apagam cartas de outro jogador.");
                store.delete(owner, m.a());
                return box(me, m.seq(), m.b(), mod, true, "Carta apagada.");
            }
            case "close" -> {
                boolean closed = m.a().equals("1");
                store.setMailClosed(me, closed);
                return box(me, m.seq(), "", mod, true, closed ? "Caixa fechada para novas cartas." : "Caixa aberta para novas cartas.");
            }
            default -> {
                return box(me, m.seq(), "", mod, false, "Ação desconhecida: " + m.type());
            }
        }
    }
}
