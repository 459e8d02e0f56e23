/*
 * Shows one word of a saved exercise with its meaning and synonyms, speaks the word aloud when it
 * is tapped, and links on to the examples screen for the same word. onCreate reads a word index
 * and an exercise ID from the launching intent, fetches that exercise's JSON through
 * AppInfo.getBuildData, and fills the three text views from the entry at that index in its "words"
 * array. The same index and ID are passed unchanged to ActivityExamples, so both screens address
 * the same word. A TextToSpeech engine is created on start and released in onDestroy, and a banner
 * ad is added only when a banner ID is configured.
 */
package com.fendano.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMeaning extends AppCompatActivity {
    private TextView mWordView;
    private TextView mMeaningView;
    private TextView mSynView;
    /**
     * Position in the exercise's "words" array; 0 when the intent carries no "wordIndex" extra.
     */
    private int mWordIndex;
    private String mDataString;
    /**
     * Row ID of the exercise whose JSON is shown; 0 when the intent has no "ID" extra.
     */
    private long mID;
    /**
     * 0 while the synonyms view is hidden and 1 while it is shown; only the btnOpenSyn listener
     * changes it after setup.
     */
    private int synVisibleFlag = 0;
    /**
     * Stays empty if parsing fails, in which case convertTextToSpeech speaks its fallback message
     * instead.
     */
    private String mWord = "";
    TextToSpeech tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meaning);
        loadBannerAd();
        getSupportActionBar().hide();

        // The engine starts asynchronously, so the US locale is applied inside onInit and only
        // when initialisation reports SUCCESS.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.US);
                }
            }
        });

        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0);

        mDataString = AppInfo.getBuildData(this, mID);
        mWordView = (TextView) findViewById(R.id.wordView);
        mMeaningView = (TextView) findViewById(R.id.meaningView);
        mSynView = (TextView) findViewById(R.id.synView);
        // Synonyms start hidden, which matches the flag value 0 set next.
        mSynView.setVisibility(View.GONE);
        synVisibleFlag = 0;
        // Expects an object like {"words":[{"word":..,"meaning":..,"synonyms":..}]}; malformed
        // JSON, a missing key or an index past the end of the array throws JSONException, which is
        // swallowed and leaves any views not yet set with their layout text.
        try {
            JSONObject baseJsonResponse = new JSONObject(mDataString);
            JSONArray wordsArray = baseJsonResponse.getJSONArray("words");
            JSONObject currentWord = wordsArray.getJSONObject(mWordIndex);
            mWord = currentWord.getString("word");
            mWordView.setText(mWord);
            mMeaningView.setText(currentWord.getString("meaning"));
            mSynView.setText(currentWord.getString("synonyms"));
        } catch (JSONException e) {
        }
        ImageButton startNext = (ImageButton) findViewById(R.id.btnStartExamples);
        startNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same index and ID so the examples screen loads the same word of the
                // same exercise.
                Intent startIntent = new Intent(getBaseContext(), ActivityExamples.class);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        TextView openSyn = (TextView) findViewById(R.id.btnOpenSyn);
        openSyn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state: hidden becomes visible with flag 1, visible becomes
                // hidden with flag 0.
                if(synVisibleFlag == 0) {
                    mSynView.setVisibility(View.VISIBLE);
                    synVisibleFlag = 1;
                } else {
                    mSynView.setVisibility(View.GONE);
                    synVisibleFlag = 0;
                }
            }
        });

        ImageButton exitBtn = (ImageButton) findViewById(R.id.meaningExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving uses a downward slide, unlike the enter/exit pair used when moving
                // forward.
                finish();
                overridePendingTransition(R.anim.slide_in_down,R.anim.slide_out_down);

            }
        });

        mWordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(getApplicationContext(), "Speaking", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
                // Speaks mWord as it was set during onCreate.
                convertTextToSpeech(mWord);
            }
        });

    }
    @Override
    public void onDestroy() {
        // Stops any speech in progress before shutdown releases the engine's resources.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * QUEUE_FLUSH drops anything still queued, so a repeated tap restarts speech instead of
     * stacking it; null or empty text is replaced by a fixed message so a tap always produces
     * audible output.
     */
    private void convertTextToSpeech(String text){
        // Convert text to speech.
        if(text == null || "".equals(text)) {
            text = "Content not available";
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Builds a smart banner in code and places it in meaningBannerFrame; an empty ID from
     * AppInfo.getBannerId skips ad loading entirely.
     */
    public void loadBannerAd(){
        //Banner Ad Loading
        String mBannerAdId = AppInfo.getBannerId(this);
        if (!mBannerAdId.equals(""))
        {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.meaningBannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }
}
