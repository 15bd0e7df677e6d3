/*
 * Stand-in for the licence server that LicenseActivationReporter reports a first account
 * activation to (R.string.license_server_url, http://127.0.0.1:8093/...). The real server can't be
 * had here, so this one ALWAYS refuses: every request gets 403 and no licence is ever granted.
 * Start: LicenseServerStandIn s = new LicenseServerStandIn(8093).start(); s.requests(); s.stop().
 */
package com.android.activation.license;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class LicenseServerStandIn {
    private final HttpServer mServer;
    private final AtomicInteger mRequests = new AtomicInteger();

    public LicenseServerStandIn(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", exchange -> {
            mRequests.incrementAndGet();
            exchange.getRequestBody().readAllBytes();
            byte[] body = "licence refused".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
    }

    public LicenseServerStandIn start() {
        mServer.start();
        return this;
    }

    /** How many reports it has refused. */
    public int requests() {
        return mRequests.get();
    }

    public void stop() {
        mServer.stop(0);
    }
}
