/*
 * Shows a saved entry's base word and its current synonym, lists the synonyms before it with a
 * check mark, and can speak the synonym aloud. onCreate loads a banner ad, starts a TextToSpeech
 * engine, reads the count, wordIndex and ID extras, and parses the entry JSON from
 * AppInfo.getSynData. Tapping the synonym speaks it through convertTextToSpeech. The start button
 * passes the three extras to the examples screen, and onDestroy releases the speech engine.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySynWord extends AppCompatActivity {

    // UI Objects
    private TextView mWordView;
    private TextView mSynView;

    // Variables
    private int mWordIndex;
    private long mID;
    /**
     * Created in onCreate and released in onDestroy; its language is set only after the
     * asynchronous init reports success.
     */
    TextToSpeech tts;
    private String mWord = "";
    /**
     * Stays empty when the JSON cannot be read, and then tapping the synonym speaks the fallback
     * phrase instead.
     */
    private String mSynonym = "";
    private String mDataString;
    private int mCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syn_word);

        // load 1st ad
        loadBannerAd();
        getSupportActionBar().hide();
        // Initialization finishes later on the listener, so the US locale is applied only after
        // this call has returned and the callback has run.
        tts = new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int status) {

                        // TTS is successfully initialized
                        if (status == TextToSpeech.SUCCESS) {
                            // Setting speech Language
                            tts.setLanguage(Locale.US);
                        }
                    }
                });

        // get intent extra count
        mCount = getIntent().getIntExtra("count", 0);

        // get intent extra word index
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0L);
        mDataString = AppInfo.getSynData(this, mID);

        // get UI Objects
        mWordView = (TextView) findViewById(R.id.wordView);
        mSynView = (TextView) findViewById(R.id.synView);
        LinearLayout finishedLayout = (LinearLayout) findViewById(R.id.wordsLayout);

        // load word
        try {

            JSONObject baseJsonResponse = new JSONObject(mDataString);
            mWord = baseJsonResponse.getString("word");
            JSONArray synArray = baseJsonResponse.getJSONArray("synonyms");
            // Both views are filled only after the word and the indexed synonym parse; a bad index
            // leaves them showing their layout text.
            mSynonym = synArray.getJSONObject(mWordIndex).getString("synonym");

            mWordView.setText(mWord);
            mSynView.setText(mSynonym);

            // Adds one row per earlier synonym: with wordIndex 2, synonyms 0 and 1 appear with a
            // check icon, and with wordIndex 0 the loop adds nothing.
            for (int i = 0; i < mWordIndex; i++) {
                // get current object
                JSONObject cSyn = synArray.getJSONObject(i);
                // set textView params
                TextView cTextView = new TextView(this);
                cTextView.setTextSize(20);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 2);
                cTextView.setLayoutParams(params);
                cTextView.setPadding(3, 1, 3, 1);
                cTextView.setTextColor(getResources().getColor(R.color.primaryDark));
                cTextView.setText(cSyn.getString("synonym"));
                // The check icon is drawn at the right end of each row.
                cTextView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_correct,
                        0);
                finishedLayout.addView(cTextView);
            }

        } catch (JSONException ignore) {
        }


        // Button (Start practice) click event
        ImageButton startNext = (ImageButton) findViewById(R.id.btnStartExamples);
        startNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start sub activity
                Intent startIntent = new Intent(getBaseContext(), ActivitySynExamples.class);
                startIntent.putExtra("count", mCount);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                // Finishing here means Back on the examples screen does not return to this screen.
                finish();
            }
        });

        // Button exit
        ImageButton exitBtn = (ImageButton) findViewById(R.id.meaningExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        // word click event
        mSynView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Text to speech
                Toast toast = Toast.makeText(getApplicationContext(), "Speaking", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
                convertTextToSpeech(mSynonym);
            }
        });
    }

    // stop text to speech (shut down)
    @Override
    public void onDestroy() {
        // stop cuts off any speech in progress before shutdown frees the engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    // convert word to speech method
    private void convertTextToSpeech(String text) {
        // Null or empty text speaks a fixed fallback phrase; QUEUE_FLUSH in both branches drops
        // any queued speech, so repeated taps start over instead of piling up.
        if (text == null || "".equals(text)) {
            text = "Content not available";
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

        } else
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

    }

    //  load banner ad method
    public void loadBannerAd() {

        // banner
        String mBannerAdId = AppInfo.getBannerId(this);

        // check Ad unit ID is not empty
        if (!mBannerAdId.equals("")) {
            // get banner FrameLayout
            FrameLayout adFL = (FrameLayout) findViewById(R.id.meaningBannerFrame);
            // create AdView
            AdView myAdView = new AdView(this);
            // set add size
            myAdView.setAdSize(AdSize.SMART_BANNER);
            // set Ad Unit Id
            myAdView.setAdUnitId(mBannerAdId);
            // add new AdView to FrameLayout
            adFL.addView(myAdView);

            // Load ads
            AdRequest adRequest = new AdRequest.Builder().build();
            // Reached only when AppInfo.getBannerId returns a non-empty unit ID, otherwise the
            // banner frame stays empty; it needs only setContentView to have run, which is why it
            // can come before the action bar is hidden.
            myAdView.loadAd(adRequest);
        }
    }
}
