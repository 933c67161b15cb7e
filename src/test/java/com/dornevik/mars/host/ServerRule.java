package com.dornevik.mars.host;

import com.dornevik.mars.server.StandInServer;

import org.junit.rules.ExternalResource;

/** Test host (a class rule): the stand-in server for one test class, with the app's hosts pointed at it. */
public final class ServerRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("mars.server", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StandInServer get() {
        return server;
    }
}
