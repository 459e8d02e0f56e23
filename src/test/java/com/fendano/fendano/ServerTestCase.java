package com.fendano.fendano;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import standin.Backend;

/** Runs each test with the server stand-in up. */
abstract class ServerTestCase extends ScreenTestCase {
    protected Backend backend;

    @Before
    public void startServer() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    /** The requests served whose "METHOD path" starts so. */
    protected List<String> requests(String start) {
        List<String> found = new ArrayList<>();
        for (String request : backend.requests()) {
            if (request.startsWith(start)) {
                found.add(request);
            }
        }
        return found;
    }
}
