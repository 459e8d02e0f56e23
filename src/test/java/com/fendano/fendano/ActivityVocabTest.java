/*
 * Plays the vocabulary quiz in ActivityVocab against the test server. MEANINGS lets option find a
 * right or a wrong answer among the four option views, whatever order they are shown in. The first
 * test answers a round, loads more and switches topic; the second shows the retry loop while
 * offline. Each test sets screen before text, option or waitForWord is used.
 */
package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityVocabTest extends ServerTestCase {
    /**
     * A shown word that is not listed gives a null meaning, so option(true) finds no match and
     * throws.
     */
    private static final Map<String, String> MEANINGS = Map.of("meal", "food eaten at one time",
            "hungry", "wanting food", "tasty", "having a good flavour", "cook", "to prepare food by heating it",
            "job", "work that you are paid for");
    private static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};

    private ActivityVocab screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * With right true, returns the option whose text equals the shown word's meaning; with false,
     * returns the first one that doesn't match. Views are searched in OPTIONS order.
     */
    private TextView option(boolean right) {
        String meaning = MEANINGS.get(text(R.id.wordView));
        for (int id : OPTIONS) {
            if (text(id).equals(meaning) == right) {
                return screen.findViewById(id);
            }
        }
        throw new AssertionError("no such option");
    }

    private void waitForWord() throws InterruptedException {
        waitUntil(() -> screen.findViewById(R.id.wordView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rightAndWrongAreMarkedNextShowsTheFollowingWordAndLoadMoreFetchesAgain() throws Exception {
        AppInfo.saveSharedInfo(context, "app", "banner", "interstitial", "rewarded", "link", "dev");
        String user = " " + AppInfo.getUserId(context);
        screen = start(ActivityVocab.class, new Intent());
        waitForWord();
        assertEquals(List.of("GET /vocabulary/json/0/" + user.trim() + " "), backend.requests());
        assertEquals("meal", text(R.id.wordView));
        // The view with id search serves as Next, as Load more and, when offline, as Retry.
        Button next = screen.findViewById(R.id.search);

        TextView wrong = option(false);
        wrong.performClick();
        assertEquals(ContextCompat.getColor(context, R.color.lightRed), wrong.getCurrentTextColor());
        assertNotNull(wrong.getCompoundDrawables()[2]);
        assertEquals(View.GONE, next.getVisibility());

        TextView right = option(true);
        right.performClick();
        assertEquals(ContextCompat.getColor(context, R.color.lightGreen), right.getCurrentTextColor());
        assertNotNull(right.getCompoundDrawables()[2]);
        // Index 2 is the right-hand drawable. Answering right clears the mark on the earlier wrong
        // option, so only the right one keeps a mark.
        assertNull(wrong.getCompoundDrawables()[2]);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("Next", next.getText().toString());

        // The first batch holds four words, meal then these three; after the fourth answer the
        // button reads Load more.
        for (String word : new String[]{"hungry", "tasty", "cook"}) {
            next.performClick();
            assertEquals(word, text(R.id.wordView));
            option(true).performClick();
        }
        assertEquals("Load more", next.getText().toString());
        next.performClick();
        // Load more sends a second GET for the same topic, and the first word shown again is meal.
        waitUntil(() -> backend.requests().size() == 2);
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        waitForWord();
        assertEquals("meal", text(R.id.wordView));

        // another topic in the spinner fetches that topic; each topic is offered once
        Spinner topics = screen.findViewById(R.id.spinner1);
        // Work is the fourth of the four entries, and its request path carries 3, the index of its
        // spinner position.
        assertEquals(4, topics.getAdapter().getCount());
        for (int i = 0; i < topics.getCount(); i++) {
            if (topics.getItemAtPosition(i).toString().equals("Work")) {
                topics.setSelection(i);
            }
        }
        waitUntil(() -> text(R.id.wordView).equals("job"));
        assertEquals("GET /vocabulary/json/3/" + user.trim() + " ", backend.requests().get(2));
    }

    @Test
    public void offlineOffersRetryUntilTheConnectionIsBack() throws Exception {
        // The active network is saved before going offline so it can be restored for the last tap.
        ConnectivityManager connections = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connections.getActiveNetworkInfo();
        offline();
        screen = start(ActivityVocab.class, new Intent());
        // Each of two offline taps leaves the Retry state in place, with no word shown.
        for (int tap = 0; tap < 2; tap++) {
            assertEquals("Retry", ((Button) screen.findViewById(R.id.search)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.search).getVisibility());
            assertEquals("No internet connection", text(R.id.also_means));
            assertEquals(View.GONE, screen.findViewById(R.id.wordView).getVisibility());
            screen.findViewById(R.id.search).performClick();
        }
        shadowOf(connections).setActiveNetworkInfo(online);
        screen.findViewById(R.id.search).performClick();
        waitForWord();
        assertEquals("meal", text(R.id.wordView));
    }
}
