/*
 * Drives each screen of the synonyms course in Robolectric over one set saved through AppInfo
 * before every test, checking what the screen shows, what it speaks, which tick drawables it sets,
 * and which activity and extras each button starts. The id returned by that save goes into every
 * step intent, so each test depends on storeSet having run first. synStep adds a count of 2, which
 * fits the two words the screens show: glad at index 0 and cheerful at index 1. The repeat flag
 * starts on for every test, and the finish test turns it off to see the repeat offer.
 */
package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The synonyms course, screen by screen, over a set stored as ActivitySyn2 stores it. */
@RunWith(RobolectricTestRunner.class)
public class SynonymCourseTest extends ScreenTestCase {
    /**
     * The row id that saveSynDataString returns for SET, read by the screens as the set to show;
     * id + 100 is used as an id under which no set is stored.
     */
    private long id;

    @Before
    public void storeSet() {
        // Saved again before each test, so every screen reads a freshly stored set and a new id.
        id = AppInfo.saveSynDataString(context, SET);
        // nothing to post to the server
        AppInfo.setSynRepeatFlag(context, "on");
    }

    /** The extras every step of the course hands on. */
    private Intent synStep(int wordIndex) {
        // A count of 2 makes index 1 the last word: ActivitySynSpeak at index 1 leads to
        // ActivitySynFinish, while index 0 leads on to ActivitySynWord.
        return step(wordIndex, id).putExtra("count", 2);
    }

    @Test
    public void setUpOffersTheOrdersAndTopicsAboveZeroAndStartsTheFetch() {
        // A topic with id 0 is added so the test can check that the spinner leaves it out: only
        // topics above zero are offered, which leaves 4 entries with Food first.
        ContentValues all = new ContentValues();
        all.put("id", 0);
        all.put("name", "All");
        new AssetsDBHelper(context).getWritableDatabase().insert("topics", null, all);

        ActivitySyn1 screen = start(ActivitySyn1.class, new Intent());
        Spinner order = screen.findViewById(R.id.spinnerChoice);
        Spinner topics = screen.findViewById(R.id.spinnerCategories);
        EditText word = screen.findViewById(R.id.word);
        assertEquals("random alphabetic search", order.getItemAtPosition(0) + " " + order.getItemAtPosition(1)
                + " " + order.getItemAtPosition(2));
        assertEquals(4, topics.getCount());
        assertEquals("Food", topics.getItemAtPosition(0).toString());
        // The word field stays hidden until the search order is chosen.
        assertEquals(View.GONE, word.getVisibility());

        // Position 2 is search and topic position 3 is expected to carry CATID 4; idling the main
        // looper lets the spinner's selection listener run before the visibility check.
        order.setSelection(2);
        topics.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, word.getVisibility());
        word.setText("river");
        click(screen, R.id.btnStartLearning);
        // `started` returns the intent the screen launched for ActivitySyn2, so the checks below
        // read the choice, topic and word handed to the fetch.
        Intent fetch = started(screen, ActivitySyn2.class);
        assertEquals("search", fetch.getStringExtra("CHOICE"));
        assertEquals(4, fetch.getIntExtra("CATID", 0));
        assertEquals("river", fetch.getStringExtra("WORD"));
        // Going back to the alphabetic order hides the word field again.
        order.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, word.getVisibility());

        // The my-exercises button opens ActivityMySynonyms, and close finishes the set-up screen
        // itself.
        click(screen, R.id.mySynExercises);
        started(screen, ActivityMySynonyms.class);
        click(screen, R.id.close);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void synonymWordShowsTheSynonymTicksTheEarlierOnesAndSpeaks() {
        // Index 1 shows happy with its synonym cheerful; the earlier word glad is listed first in
        // wordsLayout.
        ActivitySynWord screen = start(ActivitySynWord.class, synStep(1));
        assertEquals("happy", text(screen, R.id.wordView));
        assertEquals("cheerful", text(screen, R.id.synView));
        TextView earlier = (TextView) ((LinearLayout) screen.findViewById(R.id.wordsLayout)).getChildAt(0);
        assertEquals("glad", earlier.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, which serves as the tick
        // beside a word already done.
        assertNotNull(earlier.getCompoundDrawables()[2]);
        click(screen, R.id.synView);
        // The Robolectric TextToSpeech shadow records the last text spoken, here the synonym that
        // was tapped.
        assertEquals("cheerful", shadowOf(screen.tts).getLastSpokenText());
        click(screen, R.id.btnStartExamples);
        // The examples screen receives the count and word index unchanged, and the word screen
        // finishes itself once it has started it.
        Intent examples = started(screen, ActivitySynExamples.class);
        assertEquals(2, examples.getIntExtra("count", 0));
        assertEquals(1, examples.getIntExtra("wordIndex", -1));
        assertTrue(screen.isFinishing());

        ActivitySynWord first = start(ActivitySynWord.class, synStep(0));
        click(first, R.id.meaningExit);
        assertTrue(first.isFinishing());
    }

    @Test
    public void examplesListTheSentencesOrSayThereAreNone() {
        // At index 0 the list shows glad's sentence as a ClassTweet item.
        ActivitySynExamples screen = start(ActivitySynExamples.class, synStep(0));
        ListView list = screen.findViewById(R.id.examplesListView);
        assertEquals("glad", text(screen, R.id.examplesWordView));
        assertEquals("I am glad you came.", ((ClassTweet) list.getAdapter().getItem(0)).getText());
        click(screen, R.id.btnStartVideos);
        assertEquals(0, started(screen, ActivitySynVideo.class).getIntExtra("wordIndex", -1));

        // Index 1 has no examples, and the adapter then holds a single ClassTweet carrying the
        // message instead of being empty.
        ActivitySynExamples none = start(ActivitySynExamples.class, synStep(1));
        assertEquals("No examples found.", ((ClassTweet) ((ListView) none.findViewById(R.id.examplesListView))
                .getAdapter().getItem(0)).getText());
        click(none, R.id.btnBackToMeaning);
        // Back to meaning returns to ActivitySynWord at the same index.
        assertEquals(1, started(none, ActivitySynWord.class).getIntExtra("wordIndex", -1));
        ActivitySynExamples exit = start(ActivitySynExamples.class, synStep(1));
        click(exit, R.id.examplesExit);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void videosLoadTheirPagesOrSayThereIsNoConnection() {
        ActivitySynVideo screen = start(ActivitySynVideo.class, synStep(0));
        assertEquals("glad", text(screen, R.id.videosWordView));
        // Each of the three web views is expected to load its own playyoutube page for glad, in
        // this order.
        int[] views = {R.id.videoWebView1, R.id.videoWebView2, R.id.videoWebView3};
        String[] pages = {"g1/1/6/1", "g2/2/7/0", "g3/3/8/0"};
        for (int i = 0; i < 3; i++) {
            assertEquals("http://wordapp.example/app_build/playyoutube/" + pages[i],
                    shadowOf((WebView) screen.findViewById(views[i])).getLastLoadedUrl());
        }
        // New word leads to ActivitySynType and back leads to ActivitySynExamples.
        click(screen, R.id.btnStartNewWord);
        started(screen, ActivitySynType.class);
        click(screen, R.id.btnBackToExamples);
        started(screen, ActivitySynExamples.class);

        // Built through the controller so that it can be paused after setup; setClass points the
        // step intent at the activity being built.
        ActivitySynVideo paused = Robolectric.buildActivity(ActivitySynVideo.class,
                synStep(0).setClass(context, ActivitySynVideo.class)).setup().pause().get();
        // Pausing is expected to load the empty page into the web views in place of the video
        // pages.
        assertEquals("http://wordapp.example/app/emptypage.html",
                shadowOf((WebView) paused.findViewById(R.id.videoWebView1)).getLastLoadedUrl());
        click(paused, R.id.videoExit);
        assertTrue(paused.isFinishing());

        // With no network, the third line shows the message and the third web view loads nothing,
        // so its last loaded URL is null.
        offline();
        ActivitySynVideo offline = start(ActivitySynVideo.class, synStep(0));
        assertEquals("No internet connction.", text(offline, R.id.vlineView3));
        assertNull(shadowOf((WebView) offline.findViewById(R.id.videoWebView3)).getLastLoadedUrl());
    }

    @Test
    public void typingTheSynonymTicksItAndShowWordShowsIt() {
        ActivitySynType screen = start(ActivitySynType.class, synStep(0));
        EditText field = screen.findViewById(R.id.typeEditText);
        TextView word = screen.findViewById(R.id.typeWordView);
        // " GLAD " still counts as a match, so case and surrounding spaces are ignored, and the
        // tick appears as the bottom drawable (index 3).
        field.setText(" GLAD ");
        assertNotNull(word.getCompoundDrawables()[3]);
        // A prefix such as "gla" is not a match, and the tick is removed.
        field.setText("gla");
        assertNull(word.getCompoundDrawables()[3]);
        // Show word writes the synonym into the word view.
        click(screen, R.id.showWord);
        assertEquals("glad", word.getText().toString());
        click(screen, R.id.btnStartNewWord);
        // The speak screen receives the same count of 2.
        assertEquals(2, started(screen, ActivitySynSpeak.class).getIntExtra("count", 0));
    }

    @Test
    public void speakingJudgesTheSynonymAndLeadsToTheNextOrTheFinish() {
        ActivitySynSpeak screen = start(ActivitySynSpeak.class, synStep(0));
        // The say helper from WordCourseTest feeds "Glad" back as the recognizer result, and it is
        // accepted regardless of case.
        WordCourseTest.say(screen, R.id.speakBtn, "Glad");
        assertEquals("Good job!", text(screen, R.id.feedbackView));
        assertEquals("Correct", shadowOf(screen.tts).getLastSpokenText());
        // A wrong answer sets the bottom drawable on the word view and speaks the right
        // pronunciation.
        WordCourseTest.say(screen, R.id.speakBtn, "sad");
        assertEquals("Please try again", text(screen, R.id.feedbackView));
        assertNotNull(((TextView) screen.findViewById(R.id.speakWordView)).getCompoundDrawables()[3]);
        assertEquals("The right pronunciation ... is: ... glad", shadowOf(screen.tts).getLastSpokenText());
        // With no words, say returns null data, which gives the "No text" feedback.
        WordCourseTest.say(screen, R.id.speakBtn);
        assertEquals("No text. Please try again", text(screen, R.id.feedbackView));
        click(screen, R.id.btnStartNewWord);
        // Next word moves from index 0 to index 1 on ActivitySynWord.
        assertEquals(1, started(screen, ActivitySynWord.class).getIntExtra("wordIndex", -1));

        // At index 1, the last of a count of 2, next word leads to ActivitySynFinish and keeps the
        // index.
        ActivitySynSpeak last = start(ActivitySynSpeak.class, synStep(1));
        click(last, R.id.btnStartNewWord);
        assertEquals(1, started(last, ActivitySynFinish.class).getIntExtra("wordIndex", -1));
    }

    @Test
    public void finishListsTheSynonymsAndOffersWhatComesNext() {
        // With the flag off, finish at the last word shows the repeat frame and hides the
        // next-word button.
        AppInfo.setSynRepeatFlag(context, "off");
        ActivitySynFinish last = start(ActivitySynFinish.class, synStep(1));
        assertEquals("1. glad\n2. cheerful", text(last, R.id.finishWordsView).trim());
        assertEquals(View.VISIBLE, last.findViewById(R.id.repeatExerciseFrame).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.btnGetNextWord).getVisibility());
        // Tapping repeat turns the flag back on and restarts the course at index 0 with the same
        // count.
        click(last, R.id.repeatExerciseView);
        assertTrue(AppInfo.isSynRepeatFlagOn(context));
        Intent repeat = started(last, ActivitySynWord.class);
        assertEquals(0, repeat.getIntExtra("wordIndex", -1));
        assertEquals(2, repeat.getIntExtra("count", 0));
        click(last, R.id.listenSpeakView);
        Intent drill = started(last, ActivityListenAndSpeak.class);
        // Listen and speak is started with the exercise type "syn".
        assertEquals("syn", drill.getStringExtra("exerciseType"));
        assertSharesRatesGoesHomeShowsTheVideoAndCloses(last);

        // The drill intent from finish is reused to open ActivityListenAndSpeak, which shows the
        // set's words in order: skip moves from glad to cheerful.
        ActivityListenAndSpeak synonyms = start(ActivityListenAndSpeak.class, drill);
        assertEquals("glad", text(synonyms, R.id.wordTextView));
        click(synonyms, R.id.skip);
        assertEquals("cheerful", text(synonyms, R.id.wordTextView));

        // a set no longer stored: the per-word buttons, leading back to the set-up
        ActivitySynFinish gone = start(ActivitySynFinish.class, step(0, id + 100).putExtra("count", 2));
        // With id + 100 no set is stored, so the per-word next button stays, and it leads back to
        // ActivitySyn1.
        click(gone, R.id.btnGetNextWord);
        started(gone, ActivitySyn1.class);
    }

    @Test
    public void mySynonymsListsSetsNewestFirstAndItsMenuRepeatsDeletesOrDrills() {
        // A second set differs only in its first word, happy becoming joyful, and gets the newer
        // id; row 0 is expected to show it because the list runs newest first.
        long newer = AppInfo.saveSynDataString(context, SET.replace("\"happy\"", "\"joyful\""));
        ActivityMySynonyms screen = start(ActivityMySynonyms.class, new Intent());
        ListView list = screen.findViewById(R.id.wordsListView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("joyful", ((TextView) row.findViewById(R.id.word)).getText().toString());
        // The words view joins the synonyms, each after " | ", and the circle shows the set's id.
        assertEquals(" | glad | cheerful", ((TextView) row.findViewById(R.id.words)).getText().toString());
        assertEquals(String.valueOf(newer), ((TextView) row.findViewById(R.id.circle)).getText().toString());

        // Tapping a row opens the dialogue overlay; repeat then starts ActivitySynWord for that
        // set at index 0 with count 2.
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dialogue).getVisibility());
        click(screen, R.id.repeat);
        Intent repeat = started(screen, ActivitySynWord.class);
        assertEquals(newer, repeat.getLongExtra("ID", 0));
        assertEquals(2, repeat.getIntExtra("count", 0));
        assertEquals(0, repeat.getIntExtra("wordIndex", -1));
        click(screen, R.id.listenandspeak);
        assertEquals("syn", started(screen, ActivityListenAndSpeak.class).getStringExtra("exerciseType"));
        // Close hides the dialogue again without leaving the screen.
        click(screen, R.id.close);
        assertEquals(View.GONE, screen.findViewById(R.id.dialogue).getVisibility());

        // Row 1 is the older set saved in storeSet; delete removes it from the list and from
        // storage, after which getSynData returns an empty string for its id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        click(screen, R.id.delete);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", AppInfo.getSynData(context, id));
    }
}
