/*
 * Exercises ActivityMyWords, which lists stored word batches and opens a menu for a row, and
 * ActivityListenAndSpeak, which speaks a batch word and judges what the user says. row builds a
 * row through the list adapter, clicks it, and returns the row view so its texts can be read. The
 * drill test builds the activity with a controller so it can destroy it and check that
 * text-to-speech is shut down.
 */
package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The saved exercises and the listen-and-speak drill they lead to. */
@RunWith(RobolectricTestRunner.class)
public class MyExercisesTest extends ScreenTestCase {

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.wordsListView);
        // getView with a null convertView builds a fresh row, and performItemClick runs the list's
        // item listener as a tap would.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return row;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myWordsListsBatchesNewestFirstAndItsMenuRepeatsDeletesOrDrills() {
        long older = AppInfo.saveBuildDataString(context, BATCH);
        // A copy with meal renamed to lunch tells the two rows apart; the newer id is listed
        // first.
        long newer = AppInfo.saveBuildDataString(context, BATCH.replace("\"meal\"", "\"lunch\""));
        ActivityMyWords screen = start(ActivityMyWords.class, new Intent());
        View menu = screen.findViewById(R.id.dialogue);
        assertEquals(View.GONE, menu.getVisibility());

        View first = row(screen, 0);
        assertEquals(String.valueOf(newer), rowText(first, R.id.circle));
        // Each word is preceded by " | ", so the two-word batch reads " | lunch | tired".
        assertEquals(" | lunch | tired", rowText(first, R.id.words));
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(screen, R.id.repeat);
        Intent repeat = started(screen, ActivityMeaning.class);
        assertEquals(newer, repeat.getLongExtra("ID", 0));
        assertEquals(0, repeat.getIntExtra("wordIndex", -1));
        // Repeat opens ActivityMeaning at word 0 and turns the repeat flag on, which keeps a later
        // finish from posting the batch again.
        assertTrue(AppInfo.isWordsRepeatFlagOn(context));

        click(screen, R.id.listenandspeak);
        Intent drill = started(screen, ActivityListenAndSpeak.class);
        assertEquals("builder", drill.getStringExtra("exerciseType"));
        assertEquals(newer, drill.getLongExtra("ID", 0));

        click(screen, R.id.close);
        assertEquals(View.GONE, menu.getVisibility());

        // Row 1 is now the older batch; delete removes it from the list and from storage, and
        // reading it back gives an empty string.
        row(screen, 1);
        click(screen, R.id.delete);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, menu.getVisibility());
        ListView list = screen.findViewById(R.id.wordsListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(newer, ((ClassWords) list.getAdapter().getItem(0)).getId());
        assertEquals("", AppInfo.getBuildData(context, older));
    }

    @Test
    public void listenAndSpeakSpeaksJudgesSkipsAndStartsAgain() {
        long id = AppInfo.saveBuildDataString(context, BATCH);
        Intent drill = new Intent(context, ActivityListenAndSpeak.class).putExtra("exerciseType", "builder");
        ActivityController<ActivityListenAndSpeak> controller =
                Robolectric.buildActivity(ActivityListenAndSpeak.class, new Intent(drill).putExtra("ID", id)).setup();
        ActivityListenAndSpeak screen = controller.get();
        assertEquals("meal", text(screen, R.id.wordTextView));
        click(screen, R.id.listen);
        assertEquals("meal", shadowOf(screen.tts).getLastSpokenText());

        // A wrong answer leaves the same word shown; the match ignores case, as Meal passes below.
        WordCourseTest.say(screen, R.id.speak, "deal");
        assertEquals("Please try again", text(screen, R.id.feedbackTextView));
        assertEquals("meal", text(screen, R.id.wordTextView));

        WordCourseTest.say(screen, R.id.speak, "Meal");
        assertEquals("Correct!", text(screen, R.id.feedbackTextView));
        assertEquals("Correct", shadowOf(screen.tts).getLastSpokenText());
        assertNotNull(((TextView) screen.findViewById(R.id.speakTextView)).getCompoundDrawables()[3]);
        // A correct answer moves to the next word, tired; skip on that last word wraps back to
        // meal.
        assertEquals("tired", text(screen, R.id.wordTextView));

        click(screen, R.id.skip);
        assertEquals("meal", text(screen, R.id.wordTextView));
        click(screen, R.id.close);
        assertTrue(screen.isFinishing());
        // destroy runs the activity's teardown, after which the test expects text-to-speech to be
        // shut down.
        controller.destroy();
        assertTrue(shadowOf(screen.tts).isShutdown());

        // a batch no longer stored leaves the drill's own word
        ActivityListenAndSpeak gone = start(ActivityListenAndSpeak.class, drill.putExtra("ID", id + 100));
        click(gone, R.id.listen);
        assertEquals("listen", shadowOf(gone.tts).getLastSpokenText());
    }
}
