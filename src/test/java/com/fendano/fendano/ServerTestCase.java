package com.fendano.fendano;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Runs each test with the server stand-in up, and starts screens as the app does. */
abstract class ServerTestCase {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected Backend backend;

    @Before
    public void startServer() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    /** Idles the main looper until the condition holds, for five seconds at most. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Gives a request that should not come half a second to come. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    protected void offline() {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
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
