package com.bravotra.server;

import com.bravotra.sdk.networking.BravoTraRequest;

import org.junit.After;
import org.junit.Before;

/** A test against the ad server stand-in: it starts before each test and the SDK's server addresses point at it. */
public abstract class WithAdServer {
    protected static final String INVH = "0123456789abcdef0123456789abcdef";

    protected AdServer server;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
        BravoTraRequest.server = server.url();
    }

    @After
    public void stopServer() {
        BravoTraRequest.server = null;
        server.stop();
    }
}
