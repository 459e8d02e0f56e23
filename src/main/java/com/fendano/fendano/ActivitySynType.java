/*
 * Runs the typing step for one synonym. It shows the word at wordIndex from the stored exercise
 * JSON. As the user types, it copies the input into the word view and marks it correct once the
 * trimmed, lowercased input equals the stored word. A hint button reveals the word, next opens the
 * speaking step, and back or system back returns to the video step, each passing the same count,
 * wordIndex and ID extras.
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

public class ActivitySynType extends AppCompatActivity {

    private int mCount = 0;

    private ImageButton mBtnNext;
    private ImageButton mBtnBack;
    private TextView mTypeWordView;
    private EditText mTypeEditText;
    /**
     * Trimmed, lowercased target word; it stays null if the stored data fails to parse, and then
     * no input is ever marked correct.
     */
    private String mWord;
    private long mID;
    private int mWordIndex;
    private String mDataString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syn_type);

        loadBannerAd();

        getSupportActionBar().hide();

        mCount = getIntent().getIntExtra("count", 0);
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0);
        // The same stored record is read by every screen of the exercise through this ID.
        mDataString = AppInfo.getSynData(this, mID);

        mTypeWordView = (TextView) findViewById(R.id.typeWordView);
        mTypeEditText = (EditText) findViewById(R.id.typeEditText);
        mBtnNext = (ImageButton) findViewById(R.id.btnStartNewWord);
        mBtnBack = (ImageButton) findViewById(R.id.btnBackToVideos);

        try {
            JSONObject jObj = new JSONObject(mDataString);
            JSONArray synonymsArray = jObj.getJSONArray("synonyms");
            // An index outside the array throws, and the empty catch leaves both the view and
            // mWord unset.
            JSONObject currentSynonyms = synonymsArray.getJSONObject(mWordIndex);
            mTypeWordView.setText(currentSynonyms.getString("synonym"));
            mWord = currentSynonyms.getString("synonym").trim().toLowerCase();

        } catch (JSONException ex) {
        }

        final TextWatcher textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Each change first clears the icon, so the correct mark disappears as soon as the
            // input stops matching; e.g. typing "Glad " against "glad" shows it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTypeWordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTypeWordView.setText(mTypeEditText.getText().toString());

                if (mTypeEditText.getText().toString().trim().toLowerCase().equals(mWord)) {
                    mTypeWordView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_correct);
                }
            }
        };
        mTypeEditText.addTextChangedListener(textWatcher);

        ImageView showWord = (ImageView) findViewById(R.id.showWord);
        showWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the lowercased stored form, which can differ from the original spelling
                // shown at start.
                mTypeWordView.setText(mWord);
                MyHelpers.animateTextView(getApplicationContext(), mTypeWordView);
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the speaking step for the same word; the index is not advanced here.
                Intent startIntent = new Intent(getBaseContext(), ActivitySynSpeak.class);
                startIntent.putExtra("count", mCount);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                // finish removes this screen, so navigation between steps follows only the
                // explicit intents.
                finish();
            }
        });
        ImageButton exitBtn = (ImageButton) findViewById(R.id.typeExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToVideos();
            }
        });
    }

    /**
     * System back also goes to the video step.
     */
    @Override
    public void onBackPressed() {
        goBackToVideos();
    }

    public void goBackToVideos() {
        Intent startIntent = new Intent(getBaseContext(), ActivitySynVideo.class);
        startIntent.putExtra("count", mCount);
        startIntent.putExtra("wordIndex", mWordIndex);
        startIntent.putExtra("ID", mID);
        startActivity(startIntent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    /**
     * The banner is added only for a non-empty ad unit id; the size and unit id are set before
     * loadAd.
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
