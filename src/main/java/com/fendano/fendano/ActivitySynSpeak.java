/*
 * Runs the speaking step for one synonym. It reads the word at wordIndex from the stored exercise
 * JSON, opens the system speech recognizer with a prompt, and compares the first recognized phrase
 * with the word after trimming and lowercasing both. The result is shown with a correct or wrong
 * icon and spoken back through a TextToSpeech engine, which is created in onCreate and shut down
 * in onDestroy. The next button opens the next word or, after the last of count words, the finish
 * screen; back returns to the typing step with the same extras.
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

public class ActivitySynSpeak extends AppCompatActivity {

    private int mCount = 0;
    private ImageButton mBtnNext;
    private ImageButton mBtnBack;
    private ImageButton mSpeakBtn;
    private TextView mTypeWordView;
    private TextView mSpeakWordView;
    private TextView mFeedbackView;
    private String mWord = "";
    private int mWordIndex;
    private long mID;
    private String mDataString;
    /**
     * Created in onCreate; its language is set to US English only once initialisation reports
     * success, and it is released in onDestroy.
     */
    TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syn_speak);

        loadBannerAd();

        getSupportActionBar().hide();

        mCount = getIntent().getIntExtra("count", 0);
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0);
        mDataString = AppInfo.getSynData(this, mID);

        mTypeWordView = (TextView) findViewById(R.id.typeWordView);
        mSpeakWordView = (TextView) findViewById(R.id.speakWordView);
        mFeedbackView = (TextView) findViewById(R.id.feedbackView);
        mBtnNext = (ImageButton) findViewById(R.id.btnStartNewWord);
        mBtnBack = (ImageButton) findViewById(R.id.btnBackToVideos);
        mSpeakBtn = (ImageButton) findViewById(R.id.speakBtn);

        try {
            JSONObject jObj = new JSONObject(mDataString);
            JSONArray synonymsArray = jObj.getJSONArray("synonyms");
            // An index outside the array throws here; the empty catch then leaves the word view
            // unset and mWord empty.
            JSONObject currentSynonyms = synonymsArray.getJSONObject(mWordIndex);
            mTypeWordView.setText(currentSynonyms.getString("synonym"));
            // Stored trimmed and lowercased so it can be compared directly with the recognized
            // text.
            mWord = currentSynonyms.getString("synonym").trim().toLowerCase();

        } catch (JSONException ex) {
        }

        tts = new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            tts.setLanguage(Locale.US);
                        }
                    }
                });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent;
                // Example with count 3: indexes 0 and 1 advance to the next word screen, while
                // index 2 keeps its value and opens the finish screen; finish() afterwards removes
                // this screen from the back stack.
                if (mWordIndex < mCount - 1) {
                    startIntent = new Intent(getBaseContext(), ActivitySynWord.class);
                    mWordIndex++;
                } else {
                    startIntent = new Intent(getBaseContext(), ActivitySynFinish.class);
                }
                startIntent.putExtra("count", mCount);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            }
        });
        ImageButton exitBtn = (ImageButton) findViewById(R.id.speakExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without opening another screen; the slide-down animation is applied after
                // finish.
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToType();
            }
        });
        mSpeakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeaking();
            }
        });
    }

    private void startSpeaking() {
        // Clears the icon, the recognized text and the feedback left from the previous attempt
        // before the recognizer opens.
        mSpeakWordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mSpeakWordView.setText("");
        mFeedbackView.setText("");
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Uses the free-form model with the prompt "Say <word>"; the recognizer's candidates come
        // back in onActivityResult.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.domain.app");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say " + mWord);
        int REQ_CODE_SPEECH_INPUT = 100;
        startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the recognizer returns no result, for example when cancelled. The
        // message below is shown then, and when the result holds no candidate.
        ArrayList<String> text = data == null ? null : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (text != null && !text.isEmpty()) {

            // Only the top candidate is judged; e.g. "Happy " matches a stored "happy" because
            // both sides are trimmed and lowercased.
            String speakWord = text.get(0);
            mSpeakWordView.setText(speakWord);

            mWord = mWord.trim().toLowerCase();
            if (mWord.equals(speakWord.trim().toLowerCase())) {
                mSpeakWordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_correct);
                mFeedbackView.setText("Good job!");
                convertTextToSpeech("Correct");
            } else {
                mSpeakWordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_wrong);
                mFeedbackView.setText("Please try again");
                // On a miss, the stored lowercased word is read aloud after a spoken lead-in.
                convertTextToSpeech("The right pronunciation ... is: ... " + mWord);
            }
        } else {
            Toast.makeText(this, "No text ", Toast.LENGTH_SHORT).show();
            mFeedbackView.setText("No text. Please try again");
        }
    }

    /**
     * System back goes to the typing step instead of the previous activity on the stack.
     */
    @Override
    public void onBackPressed() {
        goBackToType();
    }

    /**
     * Opens the typing step for the same word with the reverse animation and closes this screen.
     */
    public void goBackToType() {
        Intent startIntent = new Intent(getBaseContext(), ActivitySynType.class);
        startIntent.putExtra("count", mCount);
        startIntent.putExtra("wordIndex", mWordIndex);
        startIntent.putExtra("ID", mID);
        startActivity(startIntent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    @Override
    public void onDestroy() {
        // stop halts any speech in progress and shutdown releases the engine; tts is null only if
        // onCreate did not reach its creation.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * QUEUE_FLUSH drops anything still queued, so new feedback interrupts the previous one; null
     * or empty text is replaced by a fixed fallback phrase.
     */
    private void convertTextToSpeech(String text) {
        if (null == text || "".equals(text)) {
            text = "Content not available";
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Same banner setup as the other exercise screens, placed in this layout's typeBannerFrame;
     * skipped when the ad unit id is empty.
     */
    public void loadBannerAd() {
        String mBannerAdId = AppInfo.getBannerId(this);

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
