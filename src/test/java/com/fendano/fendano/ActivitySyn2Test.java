/*
 * Checks ActivitySyn2, which posts a choice, a word and a topic to the synonym start endpoint, and
 * ActivitySynFinish, which posts the finished set. fetch starts the screen with the CHOICE, CATID
 * and WORD extras and idles until the connecting view is gone. Every fetch in a test adds to the
 * same request log, so later assertions index into it by order.
 */
package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySyn2Test extends ServerTestCase {

    /** ActivitySyn2 as ActivitySyn1's Start opens it, once its answer is shown. */
    private ActivitySyn2 fetch(String choice, int topic, String word) throws InterruptedException {
        ActivitySyn2 screen = start(ActivitySyn2.class,
                new Intent().putExtra("CHOICE", choice).putExtra("CATID", topic).putExtra("WORD", word));
        View waiting = screen.findViewById(R.id.connectingView);
        waitUntil(() -> waiting.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void eachChoiceShowsItsWordAndStoresItsSynonyms() throws Exception {
        // A POST entry has one space between the path and the form body, so start ends with that
        // space and the body follows directly.
        String start = "POST /app_syn/start/" + AppInfo.getUserId(context) + " ";

        ActivitySyn2 random = fetch("random", 4, "");
        assertTrue(text(random, R.id.wordView), List.of("forest", "river", "stone", "storm").contains(text(random, R.id.wordView)));
        assertEquals(List.of(start + "choice=random&word=&cat_id=4"), requests("POST"));
        assertEquals(View.VISIBLE, random.findViewById(R.id.btnStart).getVisibility());

        ActivitySyn2 alphabetic = fetch("alphabetic", 1, "");
        assertEquals("cook", text(alphabetic, R.id.wordView));
        assertEquals("to prepare food by heating it", text(alphabetic, R.id.meaningView));
        assertEquals("3", text(alphabetic, R.id.countView));
        // The alphabetic answer is read back under id 2, the second set saved in this test, after
        // the random one.
        JSONObject stored = new JSONObject(AppInfo.getSynData(context, 2));
        assertEquals("bake", stored.getJSONArray("synonyms").getJSONObject(0).getString("synonym"));

        ActivitySyn2 search = fetch("search", 1, "Angry");
        assertEquals("angry", text(search, R.id.wordView));
        // get(2) is the third POST, after the random and alphabetic ones; the search word is sent
        // URL-encoded exactly as typed.
        assertEquals(start + "choice=search&word=" + Uri.encode("Angry") + "&cat_id=1", requests("POST").get(2));
        assertEquals(View.VISIBLE, search.findViewById(R.id.btnStart).getVisibility());
        // an answer that is no JSON starts nothing
        search.onLoadFinished(null, "Service Unavailable");
        assertEquals(View.GONE, search.findViewById(R.id.btnStart).getVisibility());

        ActivitySyn2 missing = fetch("search", 1, "zebra");
        assertEquals(View.GONE, missing.findViewById(R.id.btnStart).getVisibility());
        assertEquals("0", text(missing, R.id.countView));
    }

    @Test
    public void finishPostsTheSetUnlessItRepeats() throws Exception {
        fetch("alphabetic", 1, "");
        // ID 1 is the set that the alphabetic fetch just stored, and its id 4 is the only one the
        // finish POST lists.
        Intent last = new Intent().putExtra("count", 3).putExtra("wordIndex", 2).putExtra("ID", 1L);
        start(ActivitySynFinish.class, last);
        String finish = "POST /app_syn/finishbatch/" + AppInfo.getUserId(context);
        waitUntil(() -> !requests(finish).isEmpty());
        assertEquals(List.of(finish + " ids=4%2C"), requests(finish));

        // a finished word is not handed out again
        assertEquals("hungry", text(fetch("alphabetic", 1, ""), R.id.wordView));

        AppInfo.setSynRepeatFlag(context, "on");
        start(ActivitySynFinish.class, last);
        settle();
        // Still one POST: with the repeat flag on, the second finish sends nothing.
        assertEquals(1, requests(finish).size());
    }
}
