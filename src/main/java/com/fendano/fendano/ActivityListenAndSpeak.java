/*
 * Runs a pronunciation drill over a word list for one exercise ID. The list comes from the build
 * data ("words" / "word") or the synonym data ("synonyms" / "synonym"), depending on the
 * "exerciseType" extra. Listen speaks the current word with TextToSpeech in US English. Speak
 * launches the system speech recognizer, and onActivityResult compares its first candidate with
 * the current word, ignoring case and surrounding spaces. A match gives spoken and visual feedback
 * and moves on through nextWord; a mismatch asks for another try. mWord, mIndex and mWordsList are
 * shared by these steps, and the speech engine is released in onDestroy.
 */
package com.fendano.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListenAndSpeak extends AppCompatActivity {

    private TextView
            mSpeakTextView,
            mFeedbackTextView,
            mWordTextView,

            mSpeakBtn,
            mListenBtn,
            mSkipBtn;

    /**
     * "listen" is the word spoken and expected by the recognizer until nextWord replaces it, which
     * never happens if the list stays empty.
     */
    private String mWord = "listen",
            mDataString = "",
            mExerciseType = "";

    private ArrayList<String> mWordsList;
    /**
     * Index of the next word to show, not of the one on screen.
     */
    private int mIndex = 0;
    private ImageView mClose;

    private long mID;
    TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_and_speak);
        loadBannerAd();

        getSupportActionBar().hide();

        mSpeakTextView = (TextView) findViewById(R.id.speakTextView);
        mFeedbackTextView = (TextView) findViewById(R.id.feedbackTextView);
        mWordTextView = (TextView) findViewById(R.id.wordTextView);

        mSpeakBtn = (TextView) findViewById(R.id.speak);
        mListenBtn = (TextView) findViewById(R.id.listen);
        mSkipBtn = (TextView) findViewById(R.id.skip);
        mClose = (ImageView) findViewById(R.id.close);

        mID = getIntent().getLongExtra("ID", 0);
        mExerciseType = getIntent().getStringExtra("exerciseType");

        mWordsList = new ArrayList<String>();

        // The engine initialises asynchronously. The US locale is applied only once onInit reports
        // SUCCESS.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.US);
                }
            }
        });

        try {
            // Any type other than "builder" or "syn" leaves the list empty.
            if (mExerciseType.equals("builder")) {
                mDataString = AppInfo.getBuildData(this, mID);
                JSONObject baseJsonResponse = new JSONObject(mDataString);
                JSONArray wordsArray = baseJsonResponse.getJSONArray("words");
                for (int j = 0; j < wordsArray.length(); j++) {
                    JSONObject currentWord = wordsArray.getJSONObject(j);
                    mWordsList.add(currentWord.getString("word"));
                }
            } else if (mExerciseType.equals("syn")) {
                mDataString = AppInfo.getSynData(this, mID);
                JSONObject baseJsonResponse = new JSONObject(mDataString);
                JSONArray synArray = baseJsonResponse.getJSONArray("synonyms");

                for (int j = 0; j < synArray.length(); j++) {
                    JSONObject currentSyn = synArray.getJSONObject(j);
                    mWordsList.add(currentSyn.getString("synonym"));
                }
            }
        } catch (JSONException e) {
        }

        // Shows word 0 and leaves mIndex at 1.
        nextWord();

        mListenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                convertTextToSpeech(mWord);
            }
        });

        mSpeakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSpeaking();
            }
        });

        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextWord();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    // convert written word to speech

    private void convertTextToSpeech(String text) {
        // Null or empty text is replaced by a fixed phrase. QUEUE_FLUSH drops any speech still
        // queued, so repeated taps don't stack up.
        if (text == null || "".equals(text)) {
            text = "Content not available";
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    // words speech recognition

    private void startSpeaking() {
        // Clears the previous result icon and texts so an old verdict isn't shown during a new
        // attempt.
        mSpeakTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mSpeakTextView.setText("");
        mFeedbackTextView.setText("");

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.domain.app");
        // The recognizer dialog shows this prompt, naming the target word.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say " + mWord);

        // The request code is local. onActivityResult treats every returning result the same way.
        int REQ_CODE_SPEECH_INPUT = 100;
        startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
    }

    // receiving speech input

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // callback for speech recognition activity; no data or no candidate takes the "No text"
        // branch
        ArrayList<String> text = data == null ? null
                : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (text != null && !text.isEmpty()) {
            // Only the first candidate is used; the recognizer orders its results by confidence.
            String speakWord = text.get(0);
            mSpeakTextView.setText(speakWord);

            // mWord is normalised in place as well. " Apple" and "apple " both become "apple" and
            // count as a match.
            mWord = mWord.trim().toLowerCase();
            speakWord = speakWord.trim().toLowerCase();

            if (mWord.equals(speakWord)) {
                mSpeakTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.correct_accent);
                mFeedbackTextView.setText("Correct!");
                convertTextToSpeech("Correct");
                // The recognized text is cleared and the next word appears at once, while the
                // correct icon stays until the next attempt.
                mSpeakTextView.setText("");
                nextWord();
            } else {
                mSpeakTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_wrong);
                mFeedbackTextView.setText("Please try again");
                convertTextToSpeech("try again");
            }

        } else {
            // Reached when the recognizer is cancelled or returns no candidates.
            Toast.makeText(this, "No text ", Toast.LENGTH_SHORT).show();
            mFeedbackTextView.setText("No text. Please try again");
        }

    }

    /**
     * mIndex always points at the next word to show and wraps to 0 past the end. With 3 words, the
     * order is 0, 1, 2, 0, 1 and so on. With no words, mWord stays as it is.
     */
    private void nextWord() {

        if (mIndex >= mWordsList.size()) {
            mIndex = 0;
        }
        if (mWordsList.isEmpty()) {
            return;
        }
        mWord = mWordsList.get(mIndex);
        mWordTextView.setText(mWord);

        runAnimation();
        mIndex++;

    }

    @Override
    public void onDestroy() {
        // stop ends any current utterance and shutdown releases the engine; the activity never
        // uses tts after this.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    private void runAnimation() {
        // reset and clearAnimation restart the fade-in even when the previous one is still
        // running.
        Animation a = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        a.reset();
        mWordTextView.clearAnimation();
        mWordTextView.startAnimation(a);
    }

    // ads

    public void loadBannerAd() {
        // Same pattern as the other screens, but the banner goes into bannerFrame.
        String mBannerAdId = AppInfo.getBannerId(this);
        if (!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.bannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);

            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

}
