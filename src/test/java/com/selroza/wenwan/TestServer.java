package com.selroza.wenwan;

import com.selroza.wenwan.server.WenwanServer;

import java.io.File;
import java.io.IOException;

/** Starts the server stand-in in-process on a free loopback port and points the app's HTTP at it. */
public final class TestServer {

    private TestServer() {
    }

    public static WenwanServer start() throws IOException {
        WenwanServer server = new WenwanServer(0, new File(WenwanServer.SEED));
        server.start();
        System.setProperty("wenwan.server", server.url());
        return server;
    }
}
