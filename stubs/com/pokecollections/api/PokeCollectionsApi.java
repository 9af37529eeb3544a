/*
 * Stand-in for the collections mod's API (stubs/): the titles each player's completed collections
 * grant, with their collection names and styles, computed from what the host has granted.
 */
package com.pokecollections.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_3222;

public final class PokeCollectionsApi {
    private PokeCollectionsApi() {}

    /** One granted title: its text, the collection that grants it and its style ("COLOR" or "COLOR;1"). */
    public record Grant(String title, String collection, String style) {}

    private static final Map<UUID, List<Grant>> GRANTED = new HashMap<>();

    /** What the collections mod grants the player now (host only). */
    public static synchronized void grant(UUID player, List<Grant> grants) { GRANTED.put(player, List.copyOf(grants)); }

    /** Forgets every grant (host only). */
    public static synchronized void clear() { GRANTED.clear(); }

    public static synchronized List<String> titles(class_3222 player) {
        List<String> out = new ArrayList<>();
        for (Grant g : GRANTED.getOrDefault(player.method_5667(), List.of())) out.add(g.title());
        return out;
    }

    private static Map<String, Grant> all() {
        Map<String, Grant> all = new LinkedHashMap<>();
        for (List<Grant> l : GRANTED.values()) for (Grant g : l) all.putIfAbsent(g.title(), g);
        return all;
    }

    public static synchronized Map<String, String> titleCollections() {
        Map<String, String> out = new HashMap<>();
        all().forEach((t, g) -> out.put(t, g.collection()));
        return out;
    }

    public static synchronized Map<String, String> titleStyles() {
        Map<String, String> out = new HashMap<>();
        all().forEach((t, g) -> out.put(t, g.style()));
        return out;
    }

    public static synchronized int totalTitles() { return all().size(); }
}
