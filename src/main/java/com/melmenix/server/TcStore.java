/*
 * The trainer-card store: one profile per player uuid, kept in a single JSON file (Gson) that is
 * rewritten whole after each change. It is only ever used from TcServer's store thread, so it
 * needs no locking of its own.
 */
package com.melmenix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.melmenix.net.TcPackets;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class TcStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type PROFILES = new TypeToken<LinkedHashMap<UUID, Profile>>() {}.getType();

    /** One letter in a player's mailbox. */
    public static final class Letter {
        public String id;
        public String from;
        public String text;
        public long sentAt;
        public boolean read;
    }

    /**
     * What the card shows of one player. title is the chosen head title ("" for none); heldTitles
     * is null until the titles the player holds have been read once. Times are epoch millis.
     */
    public static final class Profile {
        public String name;
        public String title;
        public List<String> heldTitles;
        public String bio = "";
        public String discord = "";
        public boolean discordPublic;
        public int birthDay;
        public int birthMonth;
        public TcPackets.Fav fav = TcPackets.Fav.EMPTY;
        public long joined;
        public long lastLogin;
        public long playedSeconds;
        public boolean mailClosed;
        public List<Letter> mail = new ArrayList<>();
    }

    private final Path file;
    private final Map<UUID, Profile> profiles;

    /** Opens the store at file, empty when the file does not exist yet. */
    TcStore(Path file) {
        this.file = file;
        try {
            Map<UUID, Profile> read = Files.exists(file) ? GSON.fromJson(Files.readString(file), PROFILES) : null;
            profiles = read != null ? read : new LinkedHashMap<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void save() {
        try {
            Files.createDirectories(file.getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(profiles, PROFILES));
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Profile profile(UUID id) { return profiles.computeIfAbsent(id, k -> new Profile()); }

    /** The stored profile, or null for a player never seen. */
    public Profile get(UUID id) { return profiles.get(id); }

    /** The uuid of the known player with that name, ignoring case, or null. */
    public UUID find(String name) {
        for (Map.Entry<UUID, Profile> e : profiles.entrySet())
            if (e.getValue().name != null && e.getValue().name.equalsIgnoreCase(name)) return e.getKey();
        return null;
    }

    /** Every known name. */
    public List<String> names() {
        List<String> out = new ArrayList<>();
        for (Profile p : profiles.values()) if (p.name != null) out.add(p.name);
        return out;
    }

    public void setTitle(UUID id, String title) { profile(id).title = title; save(); }

    public void setHeldTitles(UUID id, List<String> held) { profile(id).heldTitles = held; save(); }

    /** A join: the current name, the first join once, and the time of this login. */
    public void login(UUID id, String name, long now) {
        Profile p = profile(id);
        p.name = name;
        if (p.joined == 0) p.joined = now;
        p.lastLogin = now;
        save();
    }

    /** A leave: the visit's seconds go to the played time. */
    public void addPlayed(UUID id, long seconds) { profile(id).playedSeconds += seconds; save(); }

    public void setBio(UUID id, String bio) { profile(id).bio = bio; save(); }

    public void setAbout(UUID id, String discord, boolean discordPublic, int day, int month) {
        Profile p = profile(id);
        p.discord = discord;
        p.discordPublic = discordPublic;
        p.birthDay = day;
        p.birthMonth = month;
        save();
    }

    public void setFav(UUID id, TcPackets.Fav fav) { profile(id).fav = fav; save(); }

    public void setMailClosed(UUID id, boolean closed) { profile(id).mailClosed = closed; save(); }

    public int unread(UUID id) {
        Profile p = get(id);
        int n = 0;
        if (p != null) for (Letter l : p.mail) if (!l.read) n++;
        return n;
    }

    public void send(UUID to, String from, String text, long now) {
        Letter l = new Letter();
        l.id = UUID.randomUUID().toString();
        l.from = from;
        l.text = text;
        l.sentAt = now;
        profile(to).mail.add(l);
        save();
    }

    public void markRead(UUID owner, String id) {
        for (Letter l : profile(owner).mail) if (l.id.equals(id)) l.read = true;
        save();
    }

    public void delete(UUID owner, String id) {
        profile(owner).mail.removeIf(l -> l.id.equals(id));
        save();
    }

    /** Known names containing the typed nick or contained in it, ignoring case, at most 8. */
    public List<String> suggestions(String nick) {
        String n = nick.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String name : names()) {
            String l = name.toLowerCase(Locale.ROOT);
            if (out.size() < 8 && !n.isEmpty() && (l.contains(n) || n.contains(l))) out.add(name);
        }
        return out;
    }
}
