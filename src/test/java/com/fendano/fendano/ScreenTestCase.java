package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens as the app does, with the data the app itself stores. */
abstract class ScreenTestCase {
    protected final Context context = RuntimeEnvironment.getApplication();

    /** A stored word batch, in the shape ActivityBuild2 saves: the second word has no examples. */
    protected static final String BATCH = "{\"status\":1,\"batch\":7,\"words\":["
            + "{\"id\":11,\"word\":\"meal\",\"meaning\":\"food eaten at one time\",\"synonyms\":\"dinner,feast,repast\","
            + "\"examples\":[\"We had a warm meal.\",\"Lunch is a meal.\"],\"videos\":" + videos("m") + "},"
            + "{\"id\":12,\"word\":\"tired\",\"meaning\":\"needing rest\",\"synonyms\":\"sleepy,weary,exhausted\","
            + "\"examples\":[],\"videos\":" + videos("t") + "}]}";

    /** A stored synonym set, in the shape ActivitySyn2 saves: the second synonym has no examples. */
    protected static final String SET = "{\"status\":1,\"id\":17,\"word\":\"happy\",\"meaning\":\"feeling pleased\","
            + "\"count\":2,\"synonyms\":["
            + "{\"synonym\":\"glad\",\"examples\":[\"I am glad you came.\"],\"videos\":" + videos("g") + "},"
            + "{\"synonym\":\"cheerful\",\"examples\":[],\"videos\":" + videos("c") + "}]}";

    private static String videos(String id) {
        StringBuilder list = new StringBuilder("[");
        for (int i = 1; i <= 3; i++) {
            list.append(i > 1 ? "," : "").append("{\"videoId\":\"").append(id).append(i).append("\",\"vstart\":")
                    .append(i).append(",\"vend\":").append(i + 5).append(",\"vline\":\"line ").append(i).append("\"}");
        }
        return list.append("]").toString();
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    /** The intent with the extras a screen of the course hands on. */
    protected static Intent step(int wordIndex, long id) {
        return new Intent().putExtra("wordIndex", wordIndex).putExtra("ID", id);
    }

    /** The next screen that the screen started, checked to be of that class. */
    protected static Intent started(Activity screen, Class<? extends Activity> next) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The last finish screen's share, rate, home, video and new-exercise buttons. */
    protected void assertSharesRatesGoesHomeShowsTheVideoAndCloses(Activity last) {
        click(last, R.id.shareBtn);
        assertEquals(Intent.ACTION_SEND, shadowOf(last).getNextStartedActivity().getAction());
        click(last, R.id.rateBtn);
        assertEquals(AppInfo.getAppLink(context), shadowOf(last).getNextStartedActivity().getDataString());
        click(last, R.id.close);
        started(last, ActivityMain.class);
        click(last, R.id.videoBtn);
        started(last, ActivityRewardedVideo.class);
        click(last, R.id.newExerciseView);
        assertTrue(last.isFinishing());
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
}
