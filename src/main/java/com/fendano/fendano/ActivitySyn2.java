/*
 * Requests a synonym exercise from a server for the CHOICE, WORD and CATID chosen in ActivitySyn1,
 * through a LoaderPostData whose address ends in the user id. It shows the returned word, meaning
 * and count. The raw response is stored with AppInfo.saveSynDataString, and the returned record id
 * is passed to ActivitySynWord with the count and index 0. The loader starts only when a network
 * connection is active at creation, and an empty response restarts it. The start button appears
 * only for a response that parses and whose status is not 0.
 */
package com.fendano.fendano;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySyn2 extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<String> {

    /**
     * The same id is used with initLoader and destroyLoader, so a restart replaces this loader and
     * does not create a second one.
     */
    private static final int LOADER_ID = 2;
    private long mUserId;
    private String mDataString;
    private String mbaseQuery = "http://www.app-host.example/app_syn/start/";
    private int mWordsNum = 0;
    private int mCategoryId = 0;
    private String mChoice;
    private String mWord;
    private TextView mConnectingView;
    private View mProgressBar;
    private TextView mWordView;
    private TextView mMeaningView;
    private TextView mCountView;
    private Button mStartButton;
    private LinearLayout mWordsLayout;
    private int mWordIndex = 0;
    private int mCount = 0;
    private long mID = 0;
    private LoaderManager mLoaderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syn2);
        loadBannerAd();
        mUserId = AppInfo.getUserId(ActivitySyn2.this);
        // Resets the synonym repeat flag to "off" each time this screen is created.
        AppInfo.setSynRepeatFlag(this, "off");

        mConnectingView = (TextView) findViewById(R.id.connectingView);
        mProgressBar = findViewById(R.id.b2ProgressBar);

        // The progress indicator stays visible until onLoadFinished hides it, or until the
        // no-connection branch below hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        mConnectingView.setVisibility(View.VISIBLE);

        mCategoryId = getIntent().getIntExtra("CATID", 0);
        mChoice = getIntent().getStringExtra("CHOICE");
        mWord = getIntent().getStringExtra("WORD");

        mWordView = (TextView) findViewById(R.id.wordView);
        mMeaningView = (TextView) findViewById(R.id.meaningView);
        mCountView = (TextView) findViewById(R.id.countView);
        mWordsLayout = (LinearLayout) findViewById(R.id.wordsLayout);
        mWordsLayout.setVisibility(View.GONE);

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Without an active connection no loader starts. The screen then stays with the words area
        // and start button hidden, and only a toast explains why.
        if (networkInfo != null && networkInfo.isConnected()) {
            mLoaderManager = getLoaderManager();
            mLoaderManager.initLoader(LOADER_ID, null, this);

        } else {
            mProgressBar.setVisibility(View.GONE);
            mConnectingView.setVisibility(View.GONE);
            Toast.makeText(this, " No Internet Connection", Toast.LENGTH_LONG).show();
        }

        mStartButton = (Button) findViewById(R.id.btnStart);
        // Hidden until a usable response arrives in onLoadFinished.
        mStartButton.setVisibility(View.GONE);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startIntent = new Intent(getBaseContext(), ActivitySynWord.class);
                // The count and the id of the saved record let the following screens reload the
                // exercise. The index is the one reset to 0 in onLoadFinished.
                startIntent.putExtra("count", mCount);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    @Override
    public Loader<String> onCreateLoader(int i, Bundle bundle) {
        // The user id is appended to the base address. For example, user 42 gives a path ending in
        // "start/42".
        String mQuery = mbaseQuery + mUserId;
        // The builder holds only query parameters, so the encoded query is a form-style string.
        // For example, choice "random", empty word and category 3 give
        // "choice=random&word=&cat_id=3".
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("choice", mChoice)
                .appendQueryParameter("word", mWord)
                .appendQueryParameter("cat_id", "" + mCategoryId);
        String params = builder.build().getEncodedQuery();
        // The encoded query goes to LoaderPostData as its params, and the response text comes back
        // through onLoadFinished.
        return new LoaderPostData(this, mQuery, params);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String strJsonData) {
        mProgressBar.setVisibility(View.GONE);
        mConnectingView.setVisibility(View.GONE);

        // The index and stored data are reset on every delivery, so nothing from an earlier
        // response is reused.
        mWordIndex = 0;
        mDataString = "";
        // A null or empty response brings the progress indicator back and restarts the loader by
        // destroying and re-initializing it. This repeats for every empty response, with no limit
        // on attempts here.
        if (strJsonData == null || strJsonData.isEmpty()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mConnectingView.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Still working..", Toast.LENGTH_SHORT).show();
            mLoaderManager.destroyLoader(LOADER_ID);
            mLoaderManager.initLoader(LOADER_ID, null, this);
        } else {
            mWordsLayout.setVisibility(View.VISIBLE);
            mStartButton.setVisibility(View.VISIBLE);
            mDataString = strJsonData;
            // The response is saved before it is parsed, so mID points to a stored record even
            // when parsing fails below.
            mID = AppInfo.saveSynDataString(ActivitySyn2.this, strJsonData);

            try {
                JSONObject baseJsonResponse = new JSONObject(strJsonData);
                // The response needs "status", "count", "word" and "meaning". Any missing key
                // throws, and mCount may already hold the new count when that happens.
                int status = baseJsonResponse.getInt("status");
                mCount = baseJsonResponse.getInt("count");
                mWordView.setText(baseJsonResponse.getString("word"));
                mMeaningView.setText(baseJsonResponse.getString("meaning"));
                mCountView.setText( "" + baseJsonResponse.getInt("count"));
                mWordsLayout.setVisibility(View.VISIBLE);

                // Status 0 still shows the word and meaning but offers no start button.
                if (status == 0) {
                    mStartButton.setVisibility(View.GONE);
                }
            } catch (JSONException jsonException) {
                // Malformed data starts no exercise.
                mStartButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * No loader data is kept beyond the fields set in onLoadFinished, so nothing needs clearing
     * here.
     */
    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * A banner is added to build2BannerFrame only when AppInfo returns a non-empty ad unit id.
     */
    public void loadBannerAd() {
        String mBannerAdId = AppInfo.getBannerId(ActivitySyn2.this);
        if (!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.build2BannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }


}
