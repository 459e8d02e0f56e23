/*
 * Drives ActivityBuild2, and the quiz that ends a word batch, against the recording test server.
 * fetch starts the screen with the word count and topic extras and idles the main looper until the
 * connecting view is gone, so every assertion after it sees the handled answer. The tests check
 * the GET that is sent, the words listed and stored, the Start hand-off to ActivityMeaning, the
 * finish POST from ActivityQuiz and its absence when words repeat, and the offline toast.
 */
package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBuild2Test extends ServerTestCase {

    /** ActivityBuild2 as ActivityBuild1's Start opens it, once its answer is shown. */
    private ActivityBuild2 fetch(int words, int topic) throws InterruptedException {
        // NUM and CATID become the last two path segments of the request; for example, 2 and 1
        // give /app_build/start/<user>/2/1.
        ActivityBuild2 screen = start(ActivityBuild2.class, new Intent().putExtra("NUM", words).putExtra("CATID", topic));
        View waiting = screen.findViewById(R.id.connectingView);
        waitUntil(() -> waiting.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void batchIsListedStoredAndReadyToStart() throws Exception {
        ActivityBuild2 screen = fetch(2, 1);

        assertEquals(List.of("GET /app_build/start/" + AppInfo.getUserId(context) + "/2/1 "), backend.requests());
        assertEquals("You are going to learn", text(screen, R.id.titleView));
        assertEquals("1. meal\n2. hungry\n", text(screen, R.id.wordsView));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnStart).getVisibility());
        // The answer is also stored under id 1, the same ID that Start later hands to
        // ActivityMeaning.
        JSONObject stored = new JSONObject(AppInfo.getBuildData(context, 1));
        assertEquals("hungry", stored.getJSONArray("words").getJSONObject(1).getString("word"));

        screen.findViewById(R.id.btnStart).performClick();
        Intent meaning = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityMeaning.class.getName(), meaning.getComponent().getClassName());
        assertEquals(1L, meaning.getLongExtra("ID", 0));
    }

    @Test
    public void quizPostsTheFinishedWordsAndTheirTopicThenHasNoneLeft() throws Exception {
        fetch(4, 2);
        // wordIndex 3 is the fourth of the four words fetched just before, and the POST that
        // follows lists all four ids.
        start(ActivityQuiz.class, new Intent().putExtra("wordIndex", 3).putExtra("ID", 1L));
        String finish = "POST /app_build/finishbatch/" + AppInfo.getUserId(context);
        waitUntil(() -> !requests(finish).isEmpty());
        // ids is a comma-terminated list (5,6,7,8,), with each comma form-encoded as %2C; the
        // entry puts one space between the path and the body.
        assertEquals(List.of(finish + " ids=5%2C6%2C7%2C8%2C"), requests(finish));

        ActivityBuild2 again = fetch(2, 2);
        assertEquals("No Results !", text(again, R.id.titleView));
        assertEquals("", text(again, R.id.wordsView));
        assertEquals(View.GONE, again.findViewById(R.id.btnStart).getVisibility());
    }

    @Test
    public void quizPostsNothingWhenTheWordsRepeat() throws Exception {
        fetch(2, 3);
        AppInfo.setWordsRepeatFlag(context, "on");
        start(ActivityQuiz.class, new Intent().putExtra("wordIndex", 1).putExtra("ID", 1L));
        settle();
        assertEquals(List.of(), requests("POST"));
    }

    @Test
    public void offlineTheToastAndNoStart() throws Exception {
        offline();
        ActivityBuild2 screen = start(ActivityBuild2.class, new Intent().putExtra("NUM", 2).putExtra("CATID", 1));
        assertEquals(" No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wordsLayout).getVisibility());
        settle();
        assertTrue(backend.requests().isEmpty());
    }
}
