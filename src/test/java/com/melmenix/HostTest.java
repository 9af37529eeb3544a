/* Runs each test on a fresh server of the example host, with its output kept in out. */
package com.melmenix;

import com.cobblemon.mod.common.Cobblemon;
import com.melmenix.example.Host;
import com.pokecollections.api.PokeCollectionsApi;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_8710;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

abstract class HostTest {
    private static final float SCALE = Math.min(834 / 637f, 440 / 380f);
    @TempDir Path dir;
    final List<String> out = new ArrayList<>();

    @BeforeEach
    void freshServer() {
        if (Host.server != null) Host.stop();
        PokeCollectionsApi.clear();
        Cobblemon.INSTANCE.getStorage().clear();
        Host.out = out::add;
        Host.start(dir);
    }

    /** Runs the host commands and gives what they printed. */
    List<String> run(String... commands) {
        out.clear();
        for (String c : commands) Host.run(c);
        return List.copyOf(out);
    }

    /** Clicks the card screen at a point given in page units. */
    void click(float px, float py) {
        Host.run("click " + Math.round((854 - 637 * SCALE) / 2 + px * SCALE) + " " + Math.round((480 - 380 * SCALE) / 2 + py * SCALE));
    }

    /** Clicks tab slot i of the card screen. */
    void tab(int slot) { click(80 + slot * 122, 27); }

    /** The last payload of that type sent to the named online player. */
    static <T extends class_8710> T last(String name, Class<T> type) {
        List<class_8710> got = Host.player(name).received;
        for (int i = got.size() - 1; i >= 0; i--) if (type.isInstance(got.get(i))) return type.cast(got.get(i));
        return null;
    }
}
