/*
 * Lets the user type a word from a saved build entry and marks the word when the typing matches
 * it. onCreate reads the wordIndex and ID extras, parses the entry JSON from AppInfo.getBuildData,
 * and keeps the word at that index both on screen and as a trimmed lower-case copy. A text watcher
 * copies the typed text into the word view and compares it with that copy on every change, and a
 * reveal icon shows the word again. The next button opens the speaking screen and Back opens the
 * videos screen, each with the same two extras and without finishing this screen.
 */
package com.fendano.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityType extends AppCompatActivity {

    // UI Objects
    private TextView mTypeWordView;
    private EditText mTypeEditText;
    private ImageButton mBtnNext;
    private ImageButton mBtnBack;
    /**
     * Entry JSON text read once in onCreate; it must hold a words array for anything to show.
     */
    private String mDataString;

    // words JSONArray
    private JSONArray mWordsArray;

    // variables
    private int mWordIndex;
    private long mID;
    private String mWord;
    private String mTypeWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);

        // load 1st ad
        loadBannerAd();
        getSupportActionBar().hide();

        // get intent extra word index
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0L);
        // Unlike the synonym screens, this reads through getBuildData and passes no count extra.
        mDataString = AppInfo.getBuildData(this, mID);

        // get UI objects
        mTypeWordView = (TextView) findViewById(R.id.typeWordView);
        mTypeEditText = (EditText) findViewById(R.id.typeEditText);
        mBtnNext = (ImageButton) findViewById(R.id.btnStartNewWord);
        mBtnBack = (ImageButton) findViewById(R.id.btnBackToVideos);

        try {
            // get json object
            JSONObject baseJsonResponse = new JSONObject(mDataString);
            mWordsArray = baseJsonResponse.getJSONArray("words");

            // load words
            JSONObject currentWord = mWordsArray.getJSONObject(mWordIndex);
            mTypeWordView.setText(currentWord.getString("word"));
            // Comparison target: a stored word " Apple " becomes "apple"; it stays null if parsing
            // fails, so typed text can then never match.
            mWord = currentWord.getString("word").trim().toLowerCase();

        } catch (JSONException ignore) {
        }

        // text change listener
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The mark is cleared on every edit before the test, so deleting a letter from a
                // matching entry removes it again.
                mTypeWordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Display item name
                mTypeWordView.setText(mTypeEditText.getText().toString());

                // Typed text is trimmed and lower-cased the same way as mWord, so "APPLE " matches
                // "apple"; the icon goes below the text as the bottom drawable.
                if (mTypeEditText.getText().toString().trim().toLowerCase().equals(mWord)) {
                    // Add correct icon
                    mTypeWordView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            R.drawable.ic_correct);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // add text change listener
        mTypeEditText.addTextChangedListener(textWatcher);


        // showWord click event
        ImageView showWord = (ImageView) findViewById(R.id.showWord);
        showWord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the normalized copy, so a word stored with capitals appears here in lower
                // case.
                mTypeWordView.setText(mWord);
                MyHelpers.animateTextView(getApplicationContext(), mTypeWordView);
            }
        });

        // Button (Start practice) click event
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // start sub activity
                Intent startIntent = new Intent(getBaseContext(), ActivitySpeak.class);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                // This screen is not finished, so Back on the speaking screen returns here.
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Button exit
        ImageButton exitBtn = (ImageButton) findViewById(R.id.typeExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        // btn back to word video
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToVideos();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // System Back opens a new videos screen instead of closing this one.
        goBackToVideos();
    }

    public void goBackToVideos() {
        // start sub activity
        Intent startIntent = new Intent(getBaseContext(), ActivityVideos.class);
        startIntent.putExtra("wordIndex", mWordIndex);
        startIntent.putExtra("ID", mID);
        startActivity(startIntent);
        // There is no finish here either, so this screen stays on the back stack under the videos
        // screen.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    public void loadBannerAd() {

        // banner
        String mBannerAdId = AppInfo.getBannerId(this);

        // check Ad unit ID is not empty
        if (!mBannerAdId.equals("")) {
            // get banner FrameLayout
            FrameLayout adFL = (FrameLayout) findViewById(R.id.typeBannerFrame);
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
            myAdView.loadAd(adRequest);
        }
    }
}
