/* The card: commands, suggestions, the about editor, shift + right-click and the inventory tabs. */
package com.melmenix;

import static org.junit.jupiter.api.Assertions.*;

import com.guilds.client.GuildScreen;
import com.melmenix.client.CardScreen;
import com.melmenix.client.ClientState;
import com.melmenix.example.Host;
import com.pokecollections.client.CollectionsScreen;

import java.util.List;

import net.minecraft.class_490;
import org.junit.jupiter.api.Test;

/**
 * Drives a hosted client and server through scripted steps (join, cmd, click, type, render, use)
 * and checks what lands in ClientState and the open screen. The tests cover opening another
 * player's card and mailbox by command, suggestions for an unknown nick, the about page surviving
 * a restart with discord shown to others only when public, shift-use passing or succeeding, and
 * the inventory tabs following the recipe book.
 */
class CardTest extends HostTest {
    @Test
    void cardAndMailCommandsOpenAnotherPlayersCard() {
        // Bia is online, so the server reads her card from the live player: online is true, self
        // is false, and the skin comes from her textures property.
        run("join Ana", "join Bia", "cmd Ana /card Bia");
        assertTrue(Host.CLIENT.field_1755 instanceof CardScreen);
        assertEquals("Bia", ClientState.card.name());
        assertTrue(ClientState.card.online() && !ClientState.card.self());
        assertEquals(Host.player("Bia").method_7334().getProperties().get("textures").iterator().next().value(), ClientState.card.skinValue());
        assertTrue(run("render").contains("text \"Online\" 719,94 #FF5FC45E"));
        // /mail goes through the same openCard path on page 4; the owner is "Bia" because only the
        // own box is sent with an empty owner.
        run("cmd Ana /mail Bia");
        assertEquals("Bia", ClientState.mailBox.owner());
    }

    @Test
    void anUnknownNickGetsSuggestionsAndOneOpensThatCard() {
        // "biaa" contains the known name "bia", so suggestions() offers Bia even though no name
        // matches exactly.
        run("join Ana", "join Bia", "cmd Ana /card Biaa");
        assertFalse(ClientState.card.found());
        assertEquals(List.of("Bia"), ClientState.card.suggestions());
        click(160, 122);
        assertEquals("Bia", ClientState.card.name());
    }

    /** Ana opens her about page; when typing, fills bio, discord and birthday; then saves. */
    private void editAbout(boolean typing) {
        run("as Ana", "cmd Ana /card");
        tab(1);
        if (!typing) {
            // The test below needs this click alone to make the discord public before saving.
            click(420, 158);
            click(80, 244);
            return;
        }
        click(100, 114);
        run("type Treinadora");
        click(100, 158);
        run("type ana#1");
        click(40, 202);
        run("type 7");
        click(100, 202);
        run("type 3");
        click(80, 244);
    }

    @Test
    void aboutIsStoredAndDiscordReachesOthersOnlyWhenPublic() {
        editAbout(true);
        assertEquals("Treinadora", ClientState.card.bio());
        // After the restart the bio and birthday come from the store file; the discord stays empty
        // because Bia is neither the owner nor allowed by the public flag.
        run("restart", "join Bia", "cmd Bia /card Ana");
        assertEquals("Treinadora", ClientState.card.bio());
        assertEquals(7, ClientState.card.birthDay());
        assertEquals("", ClientState.card.discord());
        editAbout(false);
        run("as Bia", "cmd Bia /card Ana");
        assertEquals("ana#1", ClientState.card.discord());
    }

    @Test
    void shiftClickOpensTheCardOncePerCooldownAndPassesOtherwise() throws InterruptedException {
        run("join Ana", "join Bia");
        Thread.sleep(500);
        assertTrue(run("use Bia").contains("use Bia: SUCCESS"));
        assertEquals("Bia", ClientState.card.name());
        Host.CLIENT.method_1507(null);
        // A second use inside the cooldown still returns SUCCESS but opens no screen.
        assertTrue(run("use Bia").contains("use Bia: SUCCESS"));
        assertNull(Host.CLIENT.field_1755);
        // A filled main hand, or a spectator target, makes the use pass.
        Host.CLIENT.field_1724.mainHand.empty = false;
        assertTrue(run("use Bia").contains("use Bia: PASS"));
        Host.CLIENT.field_1724.mainHand.empty = true;
        Host.OTHERS.get("Bia").spectator = true;
        assertTrue(run("use Bia").contains("use Bia: PASS"));
    }

    @Test
    void inventoryTabsFollowTheRecipeBookAndOpenTheirScreens() {
        run("join Ana", "inventory");
        assertTrue(run("render").contains("texture melmenix:textures/gui/inv_card.png 349,137 22x20 (region 22x20 of 22x28)"));
        ((class_490) Host.CLIENT.field_1755).method_2659().open = true;
        // Opening the recipe book moves the tab 77 pixels right, from x 349 to 426.
        assertTrue(run("render").contains("texture melmenix:textures/gui/inv_card.png 426,137 22x20 (region 22x20 of 22x28)"));
        assertTrue(run("move 430 145", "render").contains("tooltip \"Cartão de Treinador\" 430,145"));
        run("click 430 145");
        assertTrue(Host.CLIENT.field_1755 instanceof CardScreen);
        // Each click needs the inventory reopened first; the mail tab opens the own box, so its
        // owner is "".
        run("inventory", "click 380 145");
        assertEquals("", ClientState.mailBox.owner());
        run("inventory", "click 405 145");
        assertTrue(Host.CLIENT.field_1755 instanceof GuildScreen);
        run("inventory", "click 430 145");
        assertTrue(Host.CLIENT.field_1755 instanceof CollectionsScreen);
    }
}
