/*
 * The mod's common entrypoint (fabric.mod.json "main"): registers every payload codec, then the
 * server side of the trainer card. Its logger is shared by the whole mod.
 */
package com.melmenix;

import com.melmenix.net.TcPackets;
import com.melmenix.server.TcServer;

import net.fabricmc.api.ModInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MelmeNix implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("melmenix");

    @Override
    public void onInitialize() {
        TcPackets.register();
        TcServer.register();
    }
}
