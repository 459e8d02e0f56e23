/*
 * Lists example sentences for one synonym of a saved exercise. The record comes from
 * AppInfo.getSynData for "ID", and the entry is picked by "wordIndex" in its "synonyms" array.
 * Each "examples" element becomes a ClassTweet row in an AdapterTweet list, and a placeholder row
 * is shown when none are found. The forward button opens ActivitySynVideo, and the back button or
 * key opens ActivitySynWord. Both pass count, wordIndex and ID unchanged and finish this screen.
 */
package com.fendano.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySynExamples extends AppCompatActivity {
    /**
     * Received from the previous screen and only passed on to the next one.
     */
    private int mCount = 0;
    private long mID = 0;
    private String mDataString;
    private int mWordIndex;
    private TextView mWordView;
    private ListView mTweetsListView;
    private AdapterTweet mAdapterTweet;
    private ArrayList<ClassTweet> mTweetsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syn_examples);
        loadBannerAd();
        getSupportActionBar().hide();

        mCount = getIntent().getIntExtra("count", 0);
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0);
        mDataString = AppInfo.getSynData(this, mID);

        mWordView = (TextView) findViewById(R.id.examplesWordView);
        mTweetsListView = (ListView) findViewById(R.id.examplesListView);
        mTweetsArrayList = new ArrayList<ClassTweet>();
        // The adapter starts with its own empty list, and rows are copied into it later with
        // addAll, so mTweetsArrayList and the adapter's list stay separate.
        mAdapterTweet = new AdapterTweet(ActivitySynExamples.this, new ArrayList<ClassTweet>());
        mTweetsListView.setAdapter(mAdapterTweet);
        mAdapterTweet.clear();
        mTweetsArrayList.clear();

        try {
            // The record must be a JSON object whose "synonyms" array holds objects with a
            // "synonym" string and an "examples" array.
            JSONArray synonymsArray = new JSONObject(mDataString).getJSONArray("synonyms");
            JSONObject currentSynonyms = synonymsArray.getJSONObject(mWordIndex);
            mWordView.setText(currentSynonyms.getString("synonym"));
            JSONArray tweets = currentSynonyms.getJSONArray("examples");
            for (int x = 0; x < tweets.length(); x++) {
                // Each element is turned into text with toString, so a number or nested object is
                // shown as its JSON text.
                mTweetsArrayList.add(new ClassTweet(tweets.get(x).toString()));
            }
        } catch (JSONException jsonException) {
        }

        // An empty list means either the record had no examples or parsing failed before the loop,
        // and both cases show the same placeholder row.
        if (mTweetsArrayList.size() == 0) {
            mTweetsArrayList.add(new ClassTweet("No examples found."));
        }

        mAdapterTweet.addAll(mTweetsArrayList);


        ImageButton startNext = (ImageButton) findViewById(R.id.btnStartVideos);
        startNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(getBaseContext(), ActivitySynVideo.class);
                startIntent.putExtra("count", mCount);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                // Finishing here, as goBackToMeaning also does, keeps these screens from piling up
                // on the back stack as the user moves between them.
                finish();
            }
        });

        ImageButton exitBtn = (ImageButton) findViewById(R.id.examplesExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        ImageButton backButton = (ImageButton) findViewById(R.id.btnBackToMeaning);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackToMeaning();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key opens ActivitySynWord for the same synonym instead of just closing this
        // screen.
        goBackToMeaning();
    }

    public void goBackToMeaning() {
        Intent startIntent = new Intent(getBaseContext(), ActivitySynWord.class);
        startIntent.putExtra("count", mCount);
        startIntent.putExtra("wordIndex", mWordIndex);
        startIntent.putExtra("ID", mID);
        startActivity(startIntent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    /**
     * A banner is added to examplesBannerFrame only when AppInfo returns a non-empty ad unit id.
     */
    public void loadBannerAd() {
        String mBannerAdId = AppInfo.getBannerId(ActivitySynExamples.this);
        if (!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.examplesBannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }
}
