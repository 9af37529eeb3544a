/*
 * Stand-in for Minecraft's Text (stubs/): a literal string, or a translation key resolved from the
 * mod's assets/melmenix/lang/en_us.json (a missing key shows as the key itself).
 */
package net.minecraft;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class class_2561 {
    private static Map<String, String> lang;
    private final String string;

    private class_2561(String string) { this.string = string; }

    public static class_2561 method_43470(String literal) { return new class_2561(literal); }

    @SuppressWarnings("unchecked")
    public static synchronized class_2561 method_43471(String key) {
        if (lang == null) {
            var in = class_2561.class.getResourceAsStream("/assets/melmenix/lang/en_us.json");
            lang = in == null ? new HashMap<>()
                    : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        }
        return new class_2561(lang.getOrDefault(key, key));
    }

    public String getString() { return string; }
    @Override public String toString() { return string; }
}
