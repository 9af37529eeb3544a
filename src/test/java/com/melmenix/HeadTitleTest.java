/* Head titles drawn over other players (PlayerTitleMixin) and the own name tag (OwnNameTagMixin). */
package com.melmenix;

import static org.junit.jupiter.api.Assertions.*;

import com.melmenix.net.TcPackets;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_270;
import com.melmenix.example.Host;
import org.junit.jupiter.api.Test;

class HeadTitleTest extends HostTest {
    /**
     * Finds a closing quote, a space and two comma-separated signed decimals; for a line like
     * world "Rei" 1.5,2.25,0 group 2 is "2.25".
     */
    private static final Pattern AT = Pattern.compile("\" (-?[\\d.]+),(-?[\\d.]+),");

    /** NAME picks the one title granted, then your client is Ana again and NAME rejoins. */
    private void wear(String name, String grant) {
        // The grant string is "title|collection|style", with several grants joined by " / " as in
        // TitlesTest.
        run("as " + name, "titles " + name + " " + grant);
        // Only the title before the first bar is sent; split takes a regex, so the bar is escaped:
        // "Campeã|Liga|00ff00" sends "Campeã".
        ClientPlayNetworking.send(new TcPackets.SetTitle(1, grant.split("\\|")[0]));
        // The ticks let the choice be handled before the client goes back to Ana and NAME joins
        // again as another player.
        run("tick 200", "as Ana", "join " + name);
    }

    private List<String> drawn(String... commands) {
        run(commands);
        // Only lines starting with "world" are kept, so other output of the world command is
        // dropped.
        return run("world").stream().filter(l -> l.startsWith("world")).toList();
    }

    private static double y(String line) {
        Matcher m = AT.matcher(line);
        // Fails with the line itself as the message when it has no coordinates.
        assertTrue(m.find(), line);
        return Double.parseDouble(m.group(2));
    }

    @Test
    void aTitleIsDrawnAboveTheNameInTheColoursOfItsStyle() {
        wear("Bia", "Campeã|Liga|00ff00");
        List<String> w = drawn();
        // Seven lines: the whole title once, see-through in #20FFFFFF, then one line per letter of
        // "Campeã" in the style colour with full alpha, 1 + 6 = 7.
        assertEquals(7, w.size());
        assertTrue(w.get(0).startsWith("world \"Campeã\"") && w.get(0).contains("#20FFFFFF see-through"), w.get(0));
        assertTrue(w.get(1).startsWith("world \"C\"") && w.get(1).contains("#FF00FF00 normal"), w.get(1));
        // The title must sit more than 0.5 above the height held in field_1351 of Bia's name tag.
        assertTrue(y(w.get(0)) > Host.OTHERS.get("Bia").attachments.nameTag.field_1351 + 0.5);
    }

    @Test
    void distanceObjectiveSneakingAndGlowDecideWhatIsDrawn() {
        wear("Bia", "Rei|Insetos|RAINBOW;1");
        List<String> glow = drawn("near Bia 5");
        // With the ";1" style, each of the three letters of "Rei" takes nine lines instead of one:
        // 1 + 3 × 9 = 28, the last drawn with polygon offset.
        assertEquals(1 + 3 * 9, glow.size());
        assertTrue(glow.get(glow.size() - 1).contains("polygon-offset"));
        double plain = y(glow.get(0));
        // Turning the objective on raises the title above its plain height.
        assertTrue(y(drawn("objective on").get(0)) > plain);
        // At distance 20, with the objective still on, the height is back to plain, so the lift
        // applies only up close.
        assertEquals(plain, y(drawn("near Bia 20").get(0)));
        List<String> sneaking = drawn("sneak Bia on");
        // Sneaking leaves just the whole title, drawn normal rather than see-through, with no
        // letters and no glow.
        assertEquals(1, sneaking.size());
        assertTrue(sneaking.get(0).contains("#20FFFFFF normal"));
        // At distance 70 nothing is drawn.
        assertTrue(drawn("near Bia 70").isEmpty());
        // Leaves the objective off for whatever runs next.
        run("objective off");
    }

    @Test
    void theOwnNameTagShowsInThirdPersonUnlessTheTeamNeverShowsIt() {
        run("join Ana");
        assertTrue(run("camera third").contains("own name tag: shown"));
        assertTrue(run("camera first").contains("own name tag: hidden"));
        // A team whose name-tag rule is field_1443 hides the own tag even in third person.
        Host.CLIENT.field_1724.team = new class_270();
        Host.CLIENT.field_1724.team.rule = class_270.class_272.field_1443;
        assertTrue(run("camera third").contains("own name tag: hidden"));
        // Puts the camera back to first person.
        run("camera first");
    }
}
