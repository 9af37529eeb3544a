/*
 * Wires the client side of the trainer card: network receivers store each server payload in
 * ClientState and bump its counter, or open CardScreen directly; a use-entity hook opens another
 * player's card; and an inventory hook adds the tab buttons and draws their icons after each
 * render. Every receiver defers through the client's execute, so ClientState and screen changes
 * run on the client's main thread.
 */
package com.melmenix.client;

import com.melmenix.net.TcPackets;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_490;

public class MelmeNixClient implements ClientModInitializer {

    private static final long CLICK_COOLDOWN_MS = 500;
    /**
     * Time of the last accepted shift-click, shared across every player clicked.
     */
    private static long lastClick;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(TcPackets.OpenCard.ID, (payload, ctx) -> {
            class_310 client = class_310.method_1551();
            client.execute(() -> client.method_1507(new CardScreen(payload.page(), payload.nick())));
        });

        ClientPlayNetworking.registerGlobalReceiver(TcPackets.CardData.ID, (payload, ctx) ->
                class_310.method_1551().execute(() -> {
                    // The payload is stored before the stamp moves, so a screen that sees the new
                    // stamp also finds the new data.
                    ClientState.card = payload;
                    ClientState.cardStamp++;
                }));

        ClientPlayNetworking.registerGlobalReceiver(TcPackets.MailBox.ID, (payload, ctx) ->
                class_310.method_1551().execute(() -> {
                    ClientState.mailBox = payload;
                    ClientState.mailStamp++;
                }));

        ClientPlayNetworking.registerGlobalReceiver(TcPackets.FavoriteList.ID, (payload, ctx) ->
                class_310.method_1551().execute(() -> {
                    ClientState.favorites = payload;
                    ClientState.favStamp++;
                }));

        ClientPlayNetworking.registerGlobalReceiver(TcPackets.TitleList.ID, (payload, ctx) ->
                class_310.method_1551().execute(() -> {
                    ClientState.titles = payload;
                    ClientState.titleStamp++;
                }));

        // Head titles: a full sync replaces the map; an entry with empty
        // text removes that player's title.
        ClientPlayNetworking.registerGlobalReceiver(TcPackets.TitleSync.ID, (payload, ctx) ->
                class_310.method_1551().execute(() -> {
                    if (payload.full()) ClientState.HEAD_TITLES.clear();
                    payload.titles().forEach((id, t) -> {
                        if (t.text().isEmpty()) ClientState.HEAD_TITLES.remove(id);
                        else ClientState.HEAD_TITLES.put(id, t);
                    });
                }));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                client.execute(ClientState.HEAD_TITLES::clear));

        // Shift+right-click a player with an empty hand to open their card.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Every rejection returns field_5811, the result the note below calls PASS, so the
            // interaction carries on as if this hook were absent.
            if (!world.method_8608() || hand != class_1268.field_5808 || !(entity instanceof class_1657 other)) {
                return class_1269.field_5811;
            }
            if (other == player || other.method_7325() || !player.method_5715()
                    || !player.method_6047().method_7960() || player.method_7325()) {
                return class_1269.field_5811;
            }
            // Without the server channel (mod absent server-side) stay PASS so
            // the shift+use interaction is unaffected.
            if (!ClientPlayNetworking.canSend(TcPackets.RequestCard.ID)) {
                return class_1269.field_5811;
            }
            // Prevent accidental double clicks.
            long now = System.currentTimeMillis();
            // Example: clicks at 1000 and 1300 ms are 300 ms apart, under 500, so the second opens
            // nothing and lastClick stays 1000, letting a click at 1500 through.
            if (now - lastClick >= CLICK_COOLDOWN_MS) {
                lastClick = now;
                class_310.method_1551()
                        .method_1507(new CardScreen(other.method_7334().getName()));
            }
            // Returned even when the cooldown skipped the screen, so the click still counts as
            // handled rather than PASS.
            return class_1269.field_5812;
        });

        // Inventory tabs: card, mail, and guild / collections when available.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            if (!(screen instanceof class_490 inv)) return;
            if (!ClientPlayNetworking.canSend(TcPackets.RequestCard.ID)) return;
            // Slots stay contiguous: without the guild module the collections tab takes slot 2
            // instead of 3.
            int slot = 0;
            final List<CardButton> tabs = new ArrayList<>();
            tabs.add(CardButton.card(inv, slot++));
            tabs.add(CardButton.mail(inv, slot++));
            if (guildsInstalled()) tabs.add(CardButton.guild(inv, slot++));
            if (CardScreen.collectionsAvailable()) tabs.add(CardButton.collections(inv, slot));
            // Adding the tabs to the screen's button list makes them clickable; their art is drawn
            // separately below.
            Screens.getButtons(screen).addAll(tabs);
            // Tab icons are drawn after the screen has rendered.
            ScreenEvents.afterRender(screen).register((scr, ctx, mx, my, d) -> {
                // Runs after the whole screen has drawn, so drawIcon repositions and paints each
                // tab over the inventory.
                for (CardButton b : tabs) b.drawIcon(ctx, mx, my);
            });
        });
    }

    // Optional: only when the guilds module is also on the classpath.
    private static boolean guildsInstalled() {
        try {
            // The lookup also initializes the class when found; LinkageError is caught so a class
            // that fails to load counts as not installed.
            Class.forName("com.guilds.client.GuildScreen");
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
