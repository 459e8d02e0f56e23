/*
 * Drives each screen of the word-builder course in Robolectric over a two-word batch saved through
 * AppInfo before every test, meal at index 0 and tired at index 1, checking the text shown, the
 * text spoken, the tick drawables and the activity and extras each button starts. The batch id
 * returned by storeBatch goes into every step intent, and id + 100 is used as an id with no batch
 * stored, to check the screens' empty cases. The static say helper answers the speech-recognition
 * request a screen makes, and SynonymCourseTest reuses it. quizRound saves small batches of its
 * own to see how many quiz options can be offered.
 */
package com.fendano.fendano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The word-builder course, screen by screen, over a batch stored as ActivityBuild2 stores it. */
@RunWith(RobolectricTestRunner.class)
public class WordCourseTest extends ScreenTestCase {
    /**
     * The row id saveBuildDataString returns for BATCH, handed to every step as the batch to show.
     */
    private long id;

    @Before
    public void storeBatch() {
        // Saved again before each test, so every screen reads a freshly stored batch and a new id.
        id = AppInfo.saveBuildDataString(context, BATCH);
        // nothing to post to the server
        AppInfo.setWordsRepeatFlag(context, "on");
    }

    @Test
    public void setUpOffersTwoToTenWordsAndTheTopicsAndStartsTheFetch() {
        ActivityBuild1 screen = start(ActivityBuild1.class, new Intent());
        Spinner count = screen.findViewById(R.id.spinnerWords);
        Spinner topics = screen.findViewById(R.id.spinnerCategories);
        // The count spinner holds the integers 2 through 10: nine entries, with 2 at position 0
        // and 10 at position 8.
        assertEquals(9, count.getCount());
        assertEquals(2, count.getItemAtPosition(0));
        assertEquals(10, count.getItemAtPosition(8));
        // The four topics are expected in this order.
        assertEquals("[Food, Travel, Work, Nature]", Arrays.toString(new Object[]{topics.getItemAtPosition(0),
                topics.getItemAtPosition(1), topics.getItemAtPosition(2), topics.getItemAtPosition(3)}));

        // Position 3 holds 5 words, so NUM is 5; topic position 2 is expected to carry CATID 3.
        // Idling the looper lets the spinners' listeners run before start is tapped.
        count.setSelection(3);
        topics.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(screen, R.id.btnStartLearning);
        Intent fetch = started(screen, ActivityBuild2.class);
        assertEquals(5, fetch.getIntExtra("NUM", 0));
        assertEquals(3, fetch.getIntExtra("CATID", 0));

        // My exercises opens ActivityMyWords, and close finishes the set-up screen.
        click(screen, R.id.myWordExercises);
        started(screen, ActivityMyWords.class);
        click(screen, R.id.close);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void meaningShowsTheWordTogglesItsSynonymsSpeaksItAndLeadsToItsExamples() {
        // Index 0 is meal; its synonyms stay hidden until btnOpenSyn is tapped.
        ActivityMeaning screen = start(ActivityMeaning.class, step(0, id));
        assertEquals("meal", text(screen, R.id.wordView));
        assertEquals("food eaten at one time", text(screen, R.id.meaningView));
        View synonyms = screen.findViewById(R.id.synView);
        assertEquals(View.GONE, synonyms.getVisibility());
        // The button toggles: the first tap shows the comma-separated synonyms and the second
        // hides them.
        click(screen, R.id.btnOpenSyn);
        assertEquals(View.VISIBLE, synonyms.getVisibility());
        assertEquals("dinner,feast,repast", text(screen, R.id.synView));
        click(screen, R.id.btnOpenSyn);
        assertEquals(View.GONE, synonyms.getVisibility());

        // Tapping the word speaks it, which the TextToSpeech shadow records.
        click(screen, R.id.wordView);
        assertEquals("meal", shadowOf(screen.tts).getLastSpokenText());

        click(screen, R.id.btnStartExamples);
        // The examples screen receives the same index and batch ID.
        Intent examples = started(screen, ActivityExamples.class);
        assertEquals(0, examples.getIntExtra("wordIndex", -1));
        assertEquals(id, examples.getLongExtra("ID", 0));
    }

    @Test
    public void examplesListTheSentencesOrSayThereAreNone() {
        ActivityExamples screen = start(ActivityExamples.class, step(0, id));
        ListView list = screen.findViewById(R.id.examplesListView);
        assertEquals("meal", text(screen, R.id.examplesWordView));
        // meal has two example sentences; row 1 is built through the adapter's getView to read the
        // second sentence as it is rendered.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lunch is a meal.", ((TextView) row.findViewById(R.id.tweet)).getText().toString());

        // Videos keeps the index, back to meaning keeps the batch ID, and exit finishes the
        // screen.
        click(screen, R.id.btnStartVideos);
        assertEquals(0, started(screen, ActivityVideos.class).getIntExtra("wordIndex", -1));
        click(screen, R.id.btnBackToMeaning);
        assertEquals(id, started(screen, ActivityMeaning.class).getLongExtra("ID", 0));
        click(screen, R.id.examplesExit);
        assertTrue(screen.isFinishing());

        // tired at index 1 has no examples, so the adapter holds one ClassTweet carrying the
        // message.
        ActivityExamples none = start(ActivityExamples.class, step(1, id));
        assertEquals("No examples found", ((ClassTweet) ((ListView) none.findViewById(R.id.examplesListView))
                .getAdapter().getItem(0)).getText());
    }

    @Test
    public void videosLoadTheirPagesOrSayThereIsNoConnection() {
        // Index 1 is tired; each of its three playyoutube pages loads in its own web view, in
        // order.
        ActivityVideos screen = start(ActivityVideos.class, step(1, id));
        assertEquals("tired", text(screen, R.id.videosWordView));
        int[] views = {R.id.videoWebView1, R.id.videoWebView2, R.id.videoWebView3};
        String[] pages = {"t1/1/6/1", "t2/2/7/0", "t3/3/8/0"};
        for (int i = 0; i < 3; i++) {
            WebView view = screen.findViewById(views[i]);
            assertEquals("http://lessons.example/app_build/playyoutube/" + pages[i], shadowOf(view).getLastLoadedUrl());
        }
        // New word leads to ActivityType at the same index, and back leads to ActivityExamples.
        click(screen, R.id.btnStartNewWord);
        assertEquals(1, started(screen, ActivityType.class).getIntExtra("wordIndex", -1));
        click(screen, R.id.btnBackToExamples);
        started(screen, ActivityExamples.class);

        // Built through the controller so it can be paused after setup; pausing is expected to
        // load the empty page, checked here on the third web view.
        ActivityVideos paused = org.robolectric.Robolectric.buildActivity(ActivityVideos.class,
                step(0, id).setClass(context, ActivityVideos.class)).setup().pause().get();
        assertEquals("http://lessons.example/app/emptypage.html",
                shadowOf((WebView) paused.findViewById(R.id.videoWebView3)).getLastLoadedUrl());
        click(paused, R.id.videoExit);
        assertTrue(paused.isFinishing());

        // With no network, the first line shows the message and the first web view loads nothing.
        offline();
        ActivityVideos offline = start(ActivityVideos.class, step(0, id));
        assertEquals("No internet connction.", text(offline, R.id.vlineView1));
        assertNull(shadowOf((WebView) offline.findViewById(R.id.videoWebView1)).getLastLoadedUrl());
    }

    @Test
    public void typingTheWordTicksItAndShowWordShowsIt() {
        ActivityType screen = start(ActivityType.class, step(0, id));
        EditText field = screen.findViewById(R.id.typeEditText);
        TextView word = screen.findViewById(R.id.typeWordView);
        // "  MeAl " counts as a match, so case and surrounding spaces are ignored, and the bottom
        // drawable (index 3) is the tick.
        field.setText("  MeAl ");
        assertNotNull(word.getCompoundDrawables()[3]);
        // A longer word such as "meals" is not a match; the typed text is mirrored into the word
        // view and the tick is cleared.
        field.setText("meals");
        assertEquals("meals", word.getText().toString());
        assertNull(word.getCompoundDrawables()[3]);

        // Show word puts the stored word back in place of the typed text.
        click(screen, R.id.showWord);
        assertEquals("meal", word.getText().toString());
        click(screen, R.id.btnStartNewWord);
        // The speak screen receives the same batch ID.
        assertEquals(id, started(screen, ActivitySpeak.class).getLongExtra("ID", 0));

        // a batch no longer stored gives no word to match
        ActivityType gone = start(ActivityType.class, step(0, id + 100));
        ((EditText) gone.findViewById(R.id.typeEditText)).setText("meal");
        // With no batch stored under id + 100, even meal gets no tick.
        assertNull(((TextView) gone.findViewById(R.id.typeWordView)).getCompoundDrawables()[3]);
    }

    /** Taps speak and hands the recognizer's words back as the activity result. */
    static void say(Activity screen, int speakButton, String... words) {
        // Tapping speak is expected to start speech recognition for a result; the assertion below
        // fails if it asks for anything else.
        click(screen, speakButton);
        // Taking the pending request from the shadow gives the intent that receiveResult has to
        // answer.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // With no words, the result data is null while the code stays RESULT_OK, which the screens
        // report as "No text"; otherwise the words are the recognizer's candidate list, in order.
        Intent result = words.length == 0 ? null
                : new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(words)));
        // Delivers the answer to the activity's onActivityResult as if the recognizer had
        // returned.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void speakingJudgesTheRecognizedWord() {
        // Built through a controller rather than start, so the test can destroy the activity later
        // and check that its TextToSpeech engine was shut down.
        ActivityController<ActivitySpeak> controller = Robolectric.buildActivity(ActivitySpeak.class,
                step(1, id).setClass(context, ActivitySpeak.class)).setup();
        ActivitySpeak screen = controller.get();
        TextView spoken = screen.findViewById(R.id.speakWordView);

        // Of the two candidates, the first, "Tired ", matches tired despite its case and trailing
        // space, which sets the tick and speaks "Correct".
        say(screen, R.id.speakBtn, "Tired ", "tied");
        assertEquals("Good job!", text(screen, R.id.feedbackView));
        assertNotNull(spoken.getCompoundDrawables()[3]);
        assertEquals("Correct", shadowOf(screen.tts).getLastSpokenText());

        // A wrong word is shown in the word view and the right pronunciation is spoken back.
        say(screen, R.id.speakBtn, "tied");
        assertEquals("Please try again", text(screen, R.id.feedbackView));
        assertEquals("tied", spoken.getText().toString());
        assertEquals("The right pronunciation ... is: ... tired", shadowOf(screen.tts).getLastSpokenText());

        // No words give the "No text" feedback.
        say(screen, R.id.speakBtn);
        assertEquals("No text. Please try again", text(screen, R.id.feedbackView));

        // Next word leads to ActivityNext at the same index and finishes this screen; destroying
        // it afterwards shuts the speech engine down.
        click(screen, R.id.btnStartNewWord);
        assertEquals(1, started(screen, ActivityNext.class).getIntExtra("wordIndex", -1));
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertTrue(shadowOf(screen.tts).isShutdown());

        // a batch no longer stored gives no word to say
        ActivitySpeak gone = start(ActivitySpeak.class, step(0, id + 100));
        // With no batch stored under id + 100, even the first word of BATCH is judged wrong.
        say(gone, R.id.speakBtn, "meal");
        assertEquals("Please try again", text(gone, R.id.feedbackView));
    }

    @Test
    public void nextMarksTheWordsDoneAndLeadsOnToTheNextWordOrTheQuiz() {
        // The finished layout lists every word of the batch in order, and only words up to the
        // current index carry the right-hand tick: at index 0 meal has it and tired does not.
        ActivityNext screen = start(ActivityNext.class, step(0, id));
        LinearLayout words = screen.findViewById(R.id.finishedLayout);
        TextView done = (TextView) words.getChildAt(0);
        TextView pending = (TextView) words.getChildAt(1);
        assertEquals("meal", done.getText().toString());
        assertNotNull(done.getCompoundDrawables()[2]);
        assertEquals("tired", pending.getText().toString());
        assertNull(pending.getCompoundDrawables()[2]);
        // The quiz button stays hidden before the last word, and get-next-word leads to
        // ActivityMeaning at the next index.
        assertEquals(View.GONE, screen.findViewById(R.id.btnQuiz).getVisibility());
        click(screen, R.id.btnGetNextWord);
        assertEquals(1, started(screen, ActivityMeaning.class).getIntExtra("wordIndex", -1));

        // At the last index the quiz button shows; no tap comes before the check, so reaching the
        // last word is expected to start ActivityQuiz with the batch ID by itself.
        ActivityNext last = start(ActivityNext.class, step(1, id));
        assertEquals(View.VISIBLE, last.findViewById(R.id.btnQuiz).getVisibility());
        assertEquals(id, started(last, ActivityQuiz.class).getLongExtra("ID", 0));

        // With no batch stored, the quiz button stays hidden.
        ActivityNext gone = start(ActivityNext.class, step(0, id + 100));
        assertEquals(View.GONE, gone.findViewById(R.id.btnQuiz).getVisibility());
    }

    @Test
    public void quizMarksRightAndWrongAndEndsOnTheFinishScreen() {
        // The quiz asks each word once, in an order the test does not fix, so each round reads the
        // word it is shown.
        ActivityQuiz screen = start(ActivityQuiz.class, step(1, id));
        TextView next = screen.findViewById(R.id.quizBtnNext);
        List<String> asked = new ArrayList<>();
        for (int round = 0; round < 2; round++) {
            String word = text(screen, R.id.quizWordView);
            asked.add(word);
            // The right option is any of that word's synonyms in BATCH; of the four options
            // exactly one may be one of them, and the assertion below fails on a second.
            List<String> synonyms = List.of((word.equals("meal") ? "dinner,feast,repast" : "sleepy,weary,exhausted").split(","));
            TextView right = null;
            TextView wrong = null;
            for (int option : new int[]{R.id.quizTextView1, R.id.quizTextView2, R.id.quizTextView3, R.id.quizTextView4}) {
                TextView view = screen.findViewById(option);
                if (synonyms.contains(view.getText().toString())) {
                    assertNull("one right option", right);
                    right = view;
                } else {
                    wrong = view;
                }
            }
            // A wrong tap turns the option light red with a right-hand mark and keeps Next hidden.
            wrong.performClick();
            assertEquals(ContextCompat.getColor(context, R.color.lightRed), wrong.getCurrentTextColor());
            assertNotNull(wrong.getCompoundDrawables()[2]);
            assertEquals(View.GONE, next.getVisibility());
            // The right tap turns the option light green, moves the mark off the wrong option, and
            // shows Next.
            right.performClick();
            assertEquals(ContextCompat.getColor(context, R.color.lightGreen), right.getCurrentTextColor());
            assertNotNull(right.getCompoundDrawables()[2]);
            assertNull(wrong.getCompoundDrawables()[2]);
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
        }
        // Sorting makes the check independent of the order asked: both words were asked exactly
        // once.
        assertEquals(List.of("meal", "tired"), asked.stream().sorted().toList());
        // After the last round the quiz starts ActivityFinish at the index it was given.
        Intent finish = started(screen, ActivityFinish.class);
        assertEquals(1, finish.getIntExtra("wordIndex", -1));
    }

    /** The first round's options for a batch stored so, each tapped and told right or wrong. */
    private List<String> quizRound(String batch) {
        // Saves the batch, opens the quiz at index 0, taps each visible option in turn, and
        // records "right" when Next is visible after the tap.
        ActivityQuiz screen = start(ActivityQuiz.class, step(0, AppInfo.saveBuildDataString(context, batch)));
        List<String> options = new ArrayList<>();
        for (int option : new int[]{R.id.quizTextView1, R.id.quizTextView2, R.id.quizTextView3, R.id.quizTextView4}) {
            TextView view = screen.findViewById(option);
            if (view.getVisibility() == View.VISIBLE) {
                view.performClick();
                options.add(screen.findViewById(R.id.quizBtnNext).getVisibility() == View.VISIBLE ? "right" : "wrong");
            }
        }
        return options;
    }

    @Test
    public void quizOffersTheOptionsThereAreForFewSynonymsOrASingleWord() {
        // Two words with two synonyms each leave only three options in the first round: one right
        // and two wrong, in shuffled order, hence the sort.
        String few = "{\"batch\":8,\"words\":[{\"id\":21,\"word\":\"big\",\"synonyms\":\"large,huge\"},"
                + "{\"id\":22,\"word\":\"small\",\"synonyms\":\"little,tiny\"}]}";
        List<String> options = quizRound(few);
        options.sort(null);
        assertEquals(List.of("right", "wrong", "wrong"), options);
        // A single word with one synonym offers just the one option, which is right.
        assertEquals(List.of("right"), quizRound("{\"batch\":9,\"words\":[{\"id\":23,\"word\":\"big\",\"synonyms\":\"large\"}]}"));
    }

    @Test
    public void finishListsTheWordsAndOffersWhatComesNext() {
        // At index 0, which is not the last, finish lists the words so far, hides the repeat
        // frame, and leads on to the next word's meaning.
        ActivityFinish word = start(ActivityFinish.class, step(0, id));
        assertEquals("1. meal", text(word, R.id.finishWordsView).trim());
        assertEquals(View.GONE, word.findViewById(R.id.repeatExerciseFrame).getVisibility());
        click(word, R.id.btnGetNextWord);
        assertEquals(1, started(word, ActivityMeaning.class).getIntExtra("wordIndex", -1));

        // With the flag off, the last word shows the repeat offer instead of the next-word button;
        // tapping repeat sets the flag on and restarts at index 0.
        AppInfo.setWordsRepeatFlag(context, "off");
        ActivityFinish last = start(ActivityFinish.class, step(1, id));
        assertEquals("1. meal\n2. tired", text(last, R.id.finishWordsView).trim());
        assertEquals(View.VISIBLE, last.findViewById(R.id.repeatExerciseFrame).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.btnGetNextWord).getVisibility());
        click(last, R.id.repeatExerciseView);
        assertTrue(AppInfo.isWordsRepeatFlagOn(context));
        assertEquals(0, started(last, ActivityMeaning.class).getIntExtra("wordIndex", -1));
        // Listen and speak is started with the exercise type "builder".
        click(last, R.id.listenSpeakView);
        assertEquals("builder", started(last, ActivityListenAndSpeak.class).getStringExtra("exerciseType"));
        assertSharesRatesGoesHomeShowsTheVideoAndCloses(last);

        // a batch no longer stored: the per-word buttons, leading back to the set-up
        ActivityFinish gone = start(ActivityFinish.class, step(0, id + 100));
        // With no batch stored under id + 100, the per-word button stays and leads back to
        // ActivityBuild1.
        click(gone, R.id.btnGetNextWord);
        started(gone, ActivityBuild1.class);
    }
}
