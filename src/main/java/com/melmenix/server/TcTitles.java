/*
 * Decides which collection title floats above each player's head and keeps every client's copy of
 * those labels in step. Join and disconnect events fill and clear the per-player maps, while the
 * periodic tick and a title choice both go through refresh. Refresh reads the player's held titles
 * by reflection on an optional API, saves changed holdings to the store and broadcasts only labels
 * that differ from SHOWN. Store reads and writes run through TcServer.io, and results that touch
 * the maps are handed back with server.execute. A player wears nothing until their stored choice
 * has been loaded into CHOSEN, or until they choose a title.
 */
package com.melmenix.server;

import com.melmenix.MelmeNix;
import com.melmenix.net.TcPackets;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Collection titles on the server.
 *
 * Two things it keeps:
 *  - CHOSEN: which title a player asked to wear. It is only worn while the
 *    player still holds it.
 *  - SHOWN: the head label each player currently wears, used to compute
 *    changes and to answer joining players with the labels as they stand.
 */
final class TcTitles {
    private TcTitles() {}

    /**
     * With tick starting at 0, the first check runs on the 200th counted tick and then every 200
     * after.
     */
    private static final int CHECK_EVERY_TICKS = 200;

    /**
     * A missing key means the player's store read has not landed yet and they have chosen nothing
     * since joining; an empty string means the player chose no title.
     */
    private static final Map<UUID, String> CHOSEN = new ConcurrentHashMap<>();
    /**
     * Holds only players wearing a non-empty label, because refresh removes the entry instead of
     * storing NONE. The full snapshot sent to a joining player therefore lists only real labels.
     */
    private static final Map<UUID, TcPackets.HeadTitle> SHOWN = new HashMap<>();
    /** What each player is known to hold, as last read from or written to the store. */
    private static final Map<UUID, List<String>> SAVED = new HashMap<>();

    private static int tick = 0;
    /**
     * Each Method is resolved once and then reused, and each warned flag makes its failure log
     * only once. Once apiMissing is set, titlesOf and totalTitles return nothing without retrying,
     * and list replies report titles as unavailable.
     */
    private static Method titlesApi = null;
    private static boolean apiMissing = false;
    private static boolean titlesWarned = false;
    private static Method collectionsApi = null;
    private static boolean collectionsWarned = false;
    private static Method stylesApi = null;
    private static boolean stylesWarned = false;
    private static Method totalApi = null;
    private static boolean totalWarned = false;

    static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (!ServerKey.ok()) return;
            class_3222 p = handler.method_32311();
            UUID id = p.method_5667();
            // Answer with SHOWN as it is NOW, before the store answers, so no
            // change that happens in between is lost.
            if (ServerPlayNetworking.canSend(p, TcPackets.TitleSync.ID)) {
                // A copy goes out so later edits to SHOWN cannot change the packet. The true flag
                // marks this full snapshot, whereas broadcast sends false with only the changed
                // entries.
                ServerPlayNetworking.send(p, new TcPackets.TitleSync(true, new HashMap<>(SHOWN)));
            }
            // If the read fails, chosen stays "" and held stays null, so the player still gets a
            // CHOSEN entry and refresh still runs.
            TcServer.io(() -> {
                String chosen = "";
                List<String> held = null;
                try {
                    TcStore.Profile prof = TcServer.store().get(id);
                    if (prof != null && prof.title != null) chosen = prof.title;
                    if (prof != null) held = prof.heldTitles;
                } catch (Throwable t) {
                    MelmeNix.LOGGER.warn("could not read the chosen title: {}", t.toString());
                }
                String c = chosen;
                List<String> h = held;
                server.execute(() -> {
                    // A player who left meanwhile must not be re-added:
                    // nothing would ever remove them again.
                    if (server.method_3760().method_14602(id) == null) return;
                    // A title chosen while the read was under way is newer than the stored one.
                    CHOSEN.putIfAbsent(id, c);
                    // SAVED is replaced only when the store had a list, so record can skip a write
                    // when nothing has changed.
                    if (h != null) SAVED.put(id, h);
                    // The player is looked up again here because the handler's player object may
                    // be stale by the time this runs.
                    refresh(server, server.method_3760().method_14602(id));
                });
            });
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID id = handler.method_32311().method_5667();
            CHOSEN.remove(id);
            SAVED.remove(id);
            // NONE is broadcast only if the player was wearing something, so clients can drop the
            // label.
            if (SHOWN.remove(id) != null) {
                broadcast(server, Map.of(id, TcPackets.HeadTitle.NONE));
            }
        });

        // Every player's titles are re-read every CHECK_EVERY_TICKS ticks.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Because of the short-circuit, tick only advances while ServerKey.ok() holds.
            if (!ServerKey.ok() || ++tick % CHECK_EVERY_TICKS != 0) return;
            for (class_3222 p : server.method_3760().method_14571()) refresh(server, p);
        });

        // The titles of another player, or one's own when no other target is given.
        ServerKey.receiver(TcPackets.RequestTitles.ID, (packet, ctx) -> {
            TcPackets.RequestTitles m = (TcPackets.RequestTitles) packet;
            class_3222 me = ctx.player();
            UUID target = m.target();
            if (target.equals(TcPackets.NONE) || target.equals(me.method_5667())) {
                ServerPlayNetworking.send(me, list(me, m.seq(), ""));
                return;
            }
            MinecraftServer server = ctx.server();
            class_3222 other = server.method_3760().method_14602(target);
            if (other == null) {
                // Offline target: the answer comes from the store.
                int seq = m.seq();
                boolean available = !apiMissing;
                TcServer.io(() -> {
                    TcStore.Profile prof = null;
                    try { prof = TcServer.store().get(target); }
                    catch (Throwable t) { MelmeNix.LOGGER.warn("could not read titles: {}", t.toString()); }
                    String name = prof != null && prof.name != null ? prof.name : "?";
                    List<String> held = prof == null ? null : prof.heldTitles;
                    // The stored title only counts if it is among the stored held titles.
                    String chosen = prof != null && prof.title != null && held != null && held.contains(prof.title) ? prof.title : "";
                    List<String> list = held == null ? List.of() : held;
                    TcPackets.TitleList msg = new TcPackets.TitleList(seq, list, chosen, available, "", name, held != null, collectionsOf(list));
                    server.execute(() -> {
                        // The reply is sent only if the same player object is still online, so a
                        // requester who left or rejoined gets nothing.
                        if (server.method_3760().method_14602(me.method_5667()) == me) ServerPlayNetworking.send(me, msg);
                    });
                });
                return;
            }
            List<String> list = titlesOf(other);
            // For an online target, the reported choice is the text of the label they actually
            // wear, not their raw CHOSEN value.
            ServerPlayNetworking.send(me, new TcPackets.TitleList(m.seq(), list, SHOWN.getOrDefault(target, TcPackets.HeadTitle.NONE).text(), !apiMissing, "", other.method_7334().getName(), true, collectionsOf(list)));
        });

        ServerKey.receiver(TcPackets.SetTitle.ID, (packet, ctx) -> {
            TcPackets.SetTitle m = (TcPackets.SetTitle) packet;
            class_3222 p = ctx.player();
            UUID id = p.method_5667();
            String want = m.title().trim();
            // "Choose nothing" is always allowed; anything else must be among
            // the titles the API says this player has right now.
            if (!want.isEmpty() && !titlesOf(p).contains(want)) {
                ServerPlayNetworking.send(p, list(p, m.seq(), "Você não tem esse título agora."));
                return;
            }
            // CHOSEN is set before refresh so the new label is broadcast before the reply. The
            // store write runs last and off-thread, and a failed write only logs.
            CHOSEN.put(id, want);
            MinecraftServer server = p.method_5682();
            refresh(server, p);
            ServerPlayNetworking.send(p, list(p, m.seq(), want.isEmpty() ? "Título removido." : "Título escolhido: " + want));
            TcServer.io(() -> {
                try { TcServer.store().setTitle(id, want); }
                catch (Throwable t) { MelmeNix.LOGGER.warn("could not save title: {}", t.toString()); }
            });
        });
    }

    private static TcPackets.TitleList list(class_3222 p, int seq, String message) {
        List<String> titles = titlesOf(p);
        // This reply carries the raw CHOSEN value, even if that title is no longer held.
        return new TcPackets.TitleList(seq, titles, CHOSEN.getOrDefault(p.method_5667(), ""),
                !apiMissing, message, "", true, collectionsOf(titles));
    }

    /** The collection name of each title, parallel to the given list, from the
     * API's {@code Map<title, collection>}. When that lookup fails every entry
     * is "" rather than failing the whole list. */
    private static List<String> collectionsOf(List<String> titles) {
        // Only the Method lookup is cached; the map itself is fetched again on every call.
        Map<?, ?> names = Map.of();
        try {
            if (collectionsApi == null) collectionsApi = Class.forName("com.pokecollections.api.PokeCollectionsApi").getMethod("titleCollections");
            Object r = collectionsApi.invoke(null);
            if (r instanceof Map<?, ?> m) names = m;
        } catch (Throwable t) {
            if (!collectionsWarned) { collectionsWarned = true; MelmeNix.LOGGER.info("collection names for titles unavailable: {}", t.toString()); }
        }
        List<String> out = new ArrayList<>(titles.size());
        // For example, titles ["A","B"] with names {A:"Birds"} give ["Birds",""].
        for (String t : titles) out.add(names.get(t) instanceof String s ? s : "");
        return out;
    }

    // ===== head label =====

    private static void refresh(MinecraftServer server, class_3222 p) {
        // The player can be null when the lookup after a store read finds they have gone.
        if (p == null) return;
        UUID id = p.method_5667();
        String chosen = CHOSEN.get(id);
        if (chosen == null) return; // this player's store read has not landed yet
        List<String> held = titlesOf(p);
        record(id, held);
        // CHOSEN is a choice, not a promise: a title that is gone wears nothing.
        String text = !chosen.isEmpty() && held.contains(chosen) ? chosen : "";
        TcPackets.HeadTitle show = text.isEmpty() ? TcPackets.HeadTitle.NONE : styled(text);
        TcPackets.HeadTitle before = SHOWN.getOrDefault(id, TcPackets.HeadTitle.NONE);
        // An unchanged label sends nothing, so periodic checks cost no traffic for stable players.
        if (show.equals(before)) return;
        if (text.isEmpty()) SHOWN.remove(id); else SHOWN.put(id, show);
        broadcast(server, Map.of(id, show));
    }

    /**
     * Saves the titles a player holds to the store when they differ from what
     * is known. Nothing is written while PokeCollections is missing or reports
     * no titles at all.
    */
    private static void record(UUID id, List<String> held) {
        // The lists are compared by content, so the same titles in a different order still count
        // as a change and cause a write.
        if (apiMissing || totalTitles() <= 0 || held.equals(SAVED.get(id))) return;
        // An immutable copy is shared by SAVED and the queued write, so neither is changed by
        // later API results.
        List<String> copy = List.copyOf(held);
        SAVED.put(id, copy);
        TcServer.io(() -> {
            try { TcServer.store().setHeldTitles(id, copy); }
            catch (Throwable t) { MelmeNix.LOGGER.warn("could not save held titles: {}", t.toString()); }
        });
    }

    /**
     * The head label for a title, with the colour and glow its collection
     * gives it in the API.
     */
    private static TcPackets.HeadTitle styled(String text) {
        String color = "";
        boolean glow = false;
        try {
            if (stylesApi == null) stylesApi = Class.forName("com.pokecollections.api.PokeCollectionsApi").getMethod("titleStyles");
            Object r = stylesApi.invoke(null);
            // The API's style is "COLOR" or "COLOR;1", where 1 means glow.
            String style = r instanceof Map<?, ?> m && m.get(text) instanceof String s ? s : "";
            // For example, "ff0000;1" gives colour FF0000 with glow, and "rainbow" gives RAINBOW.
            // A colour part that fails the pattern leaves colour "", but its glow suffix still
            // applies.
            int semi = style.indexOf(';');
            String c = (semi < 0 ? style : style.substring(0, semi)).toUpperCase(Locale.ROOT);
            if (c.matches("[0-9A-F]{6}(-[0-9A-F]{6})?|RAINBOW")) color = c;
            glow = semi >= 0 && style.substring(semi + 1).equals("1");
        } catch (Throwable t) {
            // Without styles the title is shown plain.
            if (!stylesWarned) {
                stylesWarned = true;
                MelmeNix.LOGGER.info("collection title colours unavailable: {}", t.toString());
            }
        }
        return new TcPackets.HeadTitle(text, color, glow);
    }

    private static void broadcast(MinecraftServer server, Map<UUID, TcPackets.HeadTitle> changes) {
        // The false flag marks this as a set of changes, unlike the full snapshot sent on join.
        TcPackets.TitleSync msg = new TcPackets.TitleSync(false, changes);
        for (class_3222 p : server.method_3760().method_14571()) {
            if (ServerPlayNetworking.canSend(p, TcPackets.TitleSync.ID)) ServerPlayNetworking.send(p, msg);
        }
    }

    // ===== the API itself =====

    /** Titles a player's own collections grant, looked up by reflection so
     * that PokeCollections stays optional. */
    @SuppressWarnings("unchecked")
    static List<String> titlesOf(class_3222 p) {
        if (apiMissing) return List.of();
        try {
            if (titlesApi == null) titlesApi = Class.forName("com.pokecollections.api.PokeCollectionsApi").getMethod("titles", class_3222.class);
            Object r = titlesApi.invoke(null, p);
            // A result that is not a List gives an empty list; the elements themselves are not
            // checked.
            return r instanceof List<?> l ? (List<String>) l : List.of();
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // A missing class or method switches collection titles off for the rest of the run.
            apiMissing = true;
            MelmeNix.LOGGER.info("PokeCollections not installed: collection titles are off");
            return List.of();
        } catch (Throwable t) {
            // Other errors, such as one thrown inside the API, give an empty list for this call
            // only and are tried again next time.
            if (!titlesWarned) {
                titlesWarned = true;
                MelmeNix.LOGGER.warn("collection titles lookup failed: {}", t.toString());
            }
            return List.of();
        }
    }

    /** The number of titles all collections offer, or 0 when it is unknown. */
    static int totalTitles() {
        if (apiMissing) return 0;
        try {
            if (totalApi == null) totalApi = Class.forName("com.pokecollections.api.PokeCollectionsApi").getMethod("totalTitles");
            // A result that is not an Integer counts as unknown and returns 0.
            return totalApi.invoke(null) instanceof Integer i ? i : 0;
        } catch (ClassNotFoundException e) {
            // Only a missing class sets apiMissing here. A missing method falls into the general
            // catch, returns 0 on every call, and so record never writes held titles.
            apiMissing = true;
            return 0;
        } catch (Throwable t) {
            // A PokeCollections without this method ends up here.
            if (!totalWarned) {
                totalWarned = true;
                MelmeNix.LOGGER.warn("collection titles total failed (PokeCollections server jar too old?): {}", t.toString());
            }
            return 0;
        }
    }
}
