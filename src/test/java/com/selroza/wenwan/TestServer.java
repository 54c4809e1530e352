package com.selroza.wenwan;

import com.selroza.wenwan.server.WenwanServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/** Starts the server stand-in in-process on a free loopback port and points the app's HTTP at it. */
public final class TestServer {

    private TestServer() {
    }

    public static WenwanServer start() throws IOException {
        // Port 0 makes the system pick a free port, and url() then reports the port it chose.
        WenwanServer server = new WenwanServer(0, new File(WenwanServer.SEED));
        server.start();
        // The app takes its server address from this property, so it must be set before any screen
        // sends a request.
        System.setProperty("wenwan.server", server.url());
        return server;
    }

    /** A stand-in for each test: {@code @Rule public final TestServer.PerTest server = TestServer.perTest();} */
    public static PerTest perTest() {
        try {
            return new PerTest();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stand-in, started before the test; after it, the screens the test started are closed and it stops. */
    public static final class PerTest extends WenwanServer implements TestRule {

        private PerTest() throws IOException {
            super(0, new File(SEED));
        }

        @Override
        public Statement apply(Statement test, Description description) {
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    start();
                    System.setProperty("wenwan.server", url());
                    try {
                        test.evaluate();
                    } finally {
                        // Screens close before the server stops, so requests sent while closing
                        // still get answers. The nested finally stops the server even if closing
                        // throws.
                        try {
                            Screens.closeAll();
                        } finally {
                            stop();
                        }
                    }
                }
            };
        }

        /** The stand-in's answer to an app path such as "sign.php?action=login&...". */
        public String call(String pathAndQuery) throws IOException {
            // A real HTTP request to the test server that bypasses the app's own code.
            try (InputStream in = new URL(url() + "/app/" + pathAndQuery).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
