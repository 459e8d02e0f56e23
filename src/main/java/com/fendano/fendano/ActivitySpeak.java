/*
 * Runs one pronunciation drill: the word at position "wordIndex" in the "words" array of the
 * record that AppInfo.getBuildData returns for "ID" is shown, and the speech recognizer is
 * launched so the user can say it. The first recognized phrase is compared with the word, the
 * result is marked with an icon and text, and a TextToSpeech engine speaks the verdict. The
 * "wordIndex" and "ID" extras are the only state carried between screens. They are passed
 * unchanged to ActivityNext or ActivityType. The engine is created in onCreate and released in
 * onDestroy.
 */
package com.fendano.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

public class ActivitySpeak extends AppCompatActivity {

    /**
     * Target word, trimmed and lowercased for comparison. It stays empty when the record cannot be
     * read, so the recognizer prompt becomes just "Say ".
     */
    private String mWord = "";
    private ImageButton mSpeakBtn;
    private ImageButton mBtnNext;
    private ImageButton mBtnBack;
    private TextView mSpeakWordView;
    private TextView mFeedbackView;
    private TextView mTypeWordView;
    private String mTypeWord;
    private JSONArray mWordsArray;
    private String mDataString = "";
    private int mWordIndex = 0;
    private long mID = 0;

    TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak);
        loadBannerAd();
        getSupportActionBar().hide();
        // Both extras default to 0 when absent, which selects the first word of record 0.
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0);
        mDataString = AppInfo.getBuildData(ActivitySpeak.this, mID);
        mTypeWordView = (TextView) findViewById(R.id.typeWordView);
        mSpeakWordView = (TextView)findViewById(R.id.speakWordView);
        mFeedbackView = (TextView)findViewById(R.id.feedbackView);
        mBtnNext = (ImageButton)findViewById(R.id.btnStartNewWord);
        mBtnBack = (ImageButton)findViewById(R.id.btnBackToVideos);
        mSpeakBtn = (ImageButton)findViewById(R.id.speakBtn);

        // A malformed record or an index past the end of "words" throws JSONException, which is
        // swallowed here. The views then keep their layout text and mWord is left empty.
        try {
            // The record must be a JSON object whose "words" array holds objects with a "word"
            // string.
            mWordsArray = new JSONObject(mDataString).getJSONArray("words");
            JSONObject currentWord = mWordsArray.getJSONObject(mWordIndex);
            // The view shows the word as stored, while mWord holds the normalized copy used when
            // the spoken answer is checked.
            mTypeWordView.setText(currentWord.getString("word"));
            mWord = currentWord.getString("word").trim().toLowerCase();
        } catch (JSONException jsonException) {
        }

        // Engine setup finishes asynchronously. US English is set only when onInit reports
        // SUCCESS, and otherwise the engine keeps its default language.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS){
                    tts.setLanguage(Locale.US);
                }
            }
        });


        // Forward navigation passes the same index and record ID, then finishes this screen so the
        // back stack does not return to it.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startIntent = new Intent(getBaseContext(), ActivityNext.class);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            }
        });

        ImageButton exitBtn = (ImageButton)findViewById(R.id.speakExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Exit closes this screen without opening any other, using a downward slide
                // animation.
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBackToType();
            }
        });

        mSpeakBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startSpeaking();
            }
        });
    }

    /**
     * Clears the icon, recognized text and feedback from the previous attempt, so an old verdict
     * is not shown while a new recognition runs.
     */
    private void startSpeaking() {
        mSpeakWordView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
        mSpeakWordView.setText("");
        mFeedbackView.setText("");
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                "com.domain.app");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say " + mWord );
        // onActivityResult does not check this code, so any result delivered to this activity is
        // treated as recognition output.
        int REQ_CODE_SPEECH_INPUT = 100;
        startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // No data or no candidate, as when recognition is cancelled, takes the "No text" branch.
        ArrayList<String> text = data == null ? null
                : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (text != null && !text.isEmpty()) {

            // Only the first candidate is judged and any others are ignored. For example, target
            // "apple" and heard "Apple " both normalize to "apple", so the answer counts as
            // correct.
            String speakWord = text.get(0);
            mSpeakWordView.setText(speakWord);
            // Normalizing again changes nothing when onCreate already did it, because trim and
            // lowercase give the same result on a second pass.
            mWord = mWord.trim().toLowerCase();
            if (mWord.equals(speakWord.trim().toLowerCase())) {
                mSpeakWordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_correct);
                mFeedbackView.setText("Good job!");
                convertTextToSpeech("Correct");
            } else {
                mSpeakWordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_wrong);
                mFeedbackView.setText("Please try again");
                // A wrong answer speaks the target word so the user hears the expected
                // pronunciation.
                convertTextToSpeech("The right pronunciation ... is: ... " + mWord);
            }
        }
        else {
            Toast.makeText(this, "No text ", Toast.LENGTH_SHORT).show();
            mFeedbackView.setText("No text. Please try again");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key opens ActivityType through goBackToType instead of simply finishing this
        // screen.
        goBackToType();
    }

    /**
     * Unlike the Next button, this does not call finish, so this screen remains on the back stack
     * under ActivityType.
     */
    public void goBackToType() {
        Intent startIntent = new Intent(getBaseContext(), ActivityType.class);
        startIntent.putExtra("wordIndex", mWordIndex);
        startIntent.putExtra("ID", mID);
        startActivity(startIntent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void onDestroy() {
        // Stops any speech in progress and releases the engine before the activity is torn down.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Null or empty text is replaced by a fallback phrase. QUEUE_FLUSH drops any speech still
     * playing, so the newest feedback always replaces the older one.
     */
    private void convertTextToSpeech(String text) {
        if (null == text || "".equals(text)) {
            text = "Content not available";
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * A banner is added to typeBannerFrame only when AppInfo returns a non-empty ad unit id. An
     * empty id leaves the frame untouched.
     */
    public void loadBannerAd() {
        String mBannerAdId = AppInfo.getBannerId(ActivitySpeak.this);
        if (!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.typeBannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

}
