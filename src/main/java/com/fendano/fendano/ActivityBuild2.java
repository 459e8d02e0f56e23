/*
 * Fetches a word list for the chosen count and category from a server and shows it before the
 * learning run starts. onCreate reads NUM and CATID from the launching intent. When a network
 * connection is up, it starts a loader whose query path joins the user id, word count and category
 * id. onLoadFinished either restarts the loader on an empty answer, or stores the JSON through
 * AppInfo, keeps the returned ID and lists the words. The start button then opens ActivityMeaning
 * with that stored ID and word index 0, so later screens read the words from storage rather than
 * from this activity.
 */
package com.fendano.fendano;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 2nd Builder Activity: Where the user gets to start learning
 */

public class ActivityBuild2 extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<String>{

        //members:
        private LoaderManager mLoaderManager;
        /**
         * Identifies the one loader this screen runs; the same id must be used both to destroy it
         * and to re-init it when retrying.
         */
        private static final int LOADER_ID = 2;

        private LinearLayout mWordsLayout;
        private View mProgressBar;
        private TextView mConnectingView, mTitleView, mWordsView;
        private Button mStartButton;

        private String mDataString;
        private long mUserId;

        /**
         * Base of the request path; onCreateLoader appends the user id, word count and category
         * id, separated by slashes.
         */
        private String mbaseQuery = "http://www.learning.example/app_build/start/";//user_id/10/1
        private int mWordsNum = 0;
        private int mCategoryId = 0;
        private int mWordIndex = 0;
        /**
         * ID returned by AppInfo when the fetched data is saved, which later screens use to read
         * that data back; it stays 0 until a non-empty result arrives.
         */
        private long mID = 0;

        private Spinner mNumSpinner, mCatSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build2);

        loadBannerAd();

        mUserId = AppInfo.getUserId(this);
        AppInfo.setWordsRepeatFlag(this, "off");//global variable

        mConnectingView = (TextView) findViewById(R.id.connectingView);
        mProgressBar = findViewById(R.id.b2ProgressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mConnectingView.setVisibility(View.VISIBLE);

        mWordsNum = getIntent().getIntExtra("NUM", 0);
        mCategoryId = getIntent().getIntExtra("CATID", 0);

        mTitleView = (TextView)findViewById(R.id.titleView);

        mWordsLayout = (LinearLayout)findViewById(R.id.wordsLayout);
        mWordsLayout.setVisibility(View.GONE);

        mWordsView = (TextView)findViewById(R.id.wordsView);

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        //If there is an internet connection
        if (networkInfo != null && networkInfo.isConnected()) {

            //Get a reference to the LoaderManager, in order to interact with loaders.
            mLoaderManager = getLoaderManager();
            // mLoaderManager is set only here, so without a connection it stays null. No loader
            // runs in that case and onLoadFinished is never called, so the retry path never
            // reaches the null manager.
            mLoaderManager.initLoader(LOADER_ID, null, this);

        } else {
            // Without a connection the progress views are hidden and the start button never
            // appears, so only the toast tells the user why nothing loads.
            mProgressBar.setVisibility(View.GONE);
            mConnectingView.setVisibility(View.GONE);
            Toast.makeText(this," No Internet Connection",Toast.LENGTH_LONG).show();
        }

        // Start the Learning Process (to first word):----------
        mStartButton = (Button) findViewById(R.id.btnStart);
        // Hidden until data arrives; onLoadFinished shows it only for a non-empty result.
        mStartButton.setVisibility(View.GONE);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent startIntent = new Intent(getBaseContext(), ActivityMeaning.class);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {

        // For example, user id 15, 5 words and category 3 give the base followed by 15/5/3.
        String mQuery = mbaseQuery + mUserId + "/" + mWordsNum + "/" + mCategoryId;
        return new LoaderServerData(ActivityBuild2.this, mQuery);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String strJsonData) {

        mProgressBar.setVisibility(View.GONE);
        mConnectingView.setVisibility(View.GONE);
        mWordIndex = 0;
        mDataString = "";

        // A null or empty result counts as not ready: the progress views are shown again and the
        // request is retried, with no limit on attempts.
        if (strJsonData == null || strJsonData.isEmpty()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mConnectingView.setVisibility(View.VISIBLE);
                    //prompt:
                    Toast.makeText(ActivityBuild2.this, "Still working..", Toast.LENGTH_SHORT).show();
                    //restart the loader:
                    mLoaderManager.destroyLoader(LOADER_ID);
                    // destroyLoader must come first, because initLoader with a live id reuses that
                    // loader and redelivers its last result instead of querying again.
                    mLoaderManager.initLoader(LOADER_ID, null, ActivityBuild2.this);

        } else {

            mWordsLayout.setVisibility(View.VISIBLE);
            mStartButton.setVisibility(View.VISIBLE);
            mDataString = strJsonData;
            //Save the data string and keep the ID returned for it:
            mID = AppInfo.saveBuildDataString(this, strJsonData);

            // The data was saved before parsing, so even a response that fails to parse gets an
            // ID.
            try {
                JSONObject baseJsonResponse = new JSONObject(strJsonData);
                JSONArray wordsArray = baseJsonResponse.getJSONArray("words");
                // This is read after "words". If either key is missing, the JSONException skips
                // the rest, leaving the title and list unchanged, and the catch hides the start
                // button.
                int status = baseJsonResponse.getInt("status");

                String studyWords = "";
                // Builds a numbered list with one word per line; the words cat and dog give "1.
                // cat\n2. dog\n".
                for (int j = 0; j < wordsArray.length(); j++) {
                    JSONObject currentWord = wordsArray.getJSONObject(j);

                    studyWords = studyWords + (j+1) + ". " + currentWord.getString("word") + "\n";
                }

                mWordsLayout.setVisibility(View.VISIBLE);
                mTitleView.setVisibility(View.VISIBLE);
                mTitleView.setText("You are going to learn");

                // Status 0 means nothing matched: the title changes and the start button is hidden
                // again. Any other status keeps the button that was shown before parsing.
                if(status == 0){
                    mTitleView.setText("No Results !");
                    mStartButton.setVisibility(View.GONE);
                }

                // Set even when status is 0, so any words that came back still appear under the
                // "No Results !" title.
                mWordsView.setText(studyWords);

            } catch (JSONException e) {
                // Malformed data starts no learning run.
                mStartButton.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    private void displayWords(String dataFromServer) {

    }

    public void loadBannerAd(){

        String mBannerAdId = AppInfo.getBannerId(this);

        // As on the first builder screen, an empty banner id adds no ad view to the frame.
        if(!mBannerAdId.equals("")) {

            FrameLayout adFL = (FrameLayout)findViewById(R.id.build2BannerFrame);

            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);//SMART_BANNER //BANNER (full width x 50)
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            //load the ad:
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

}
