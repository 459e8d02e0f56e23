/*
 * Shows the screen reached after a synonym is finished. It reloads the stored exercise JSON by the
 * ID passed in the intent and lists the first count synonyms as a numbered HTML list. Unless the
 * repeat flag is on, it also posts the finished word ids to the server through a loader. The
 * count, wordIndex and ID extras arrive from the speaking step and are passed on to the next
 * screen, so every screen of the exercise reads the same stored record. When the current word is
 * the last in the array, the layout switches to an end-of-exercise view with repeat, new exercise,
 * share and rate.
 */
package com.fendano.fendano;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Loader;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own loader callback, so the server reply to the finish report arrives on this
 * activity.
 */
public class ActivitySynFinish extends AppCompatActivity implements LoaderManager.LoaderCallbacks<String> {

    /**
     * Number of synonyms listed here; also forwarded unchanged as the count extra.
     */
    private int mCount = 0;
    /**
     * Zero-based position of the current synonym in the synonyms array; the new-word button
     * advances it before forwarding it.
     */
    private int mWordIndex;
    private long mID;
    private long mUserId;
    /**
     * The user id is appended to this base in onCreateLoader to form the post address.
     */
    private String mbaseQuery = "http://www.wordpractice.example/app_syn/finishbatch/";
    private String mWord = "";
    private int mWord_id = 0;
    private int mCat_id = 0;
    private LoaderManager mLoaderManager;
    private LinearLayout mRepeatLayout;
    private LinearLayout mShareLayout;
    private TextView mFinishWordsView;
    private TextView mSuccessView;
    private TextView mCongratView;
    private Button mBackBtn;
    private Button mNewWordBtn;
    private TextView mRepeatView;
    private TextView mNewExerciseView;
    private TextView mVideoBtn;

    /**
     * A fixed id lets initLoader reuse an existing loader, for example after a configuration
     * change, instead of starting a second post.
     */
    private static final int LOADER_ID = 4;
    /**
     * Starts empty so the length checks below still work when the stored data fails to parse; with
     * zero entries the last-word test compares wordIndex against -1 and is never true.
     */
    private JSONArray mWordsArray = new JSONArray();
    private String mDataString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        loadBannerAd();

        getSupportActionBar().hide();

        mUserId = AppInfo.getUserId(this);
        mCount = getIntent().getIntExtra("count", 0);
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0);

        // Exercise JSON saved under this ID; the list and the last-word test are both built from
        // it.
        mDataString = AppInfo.getSynData(this, mID);

        //report the finished words to the server only when the exercise is not being repeated
        if(!AppInfo.isSynRepeatFlagOn(getApplicationContext())) {
            // On the first call initLoader runs onCreateLoader and starts the post; with the
            // repeat flag on, none of the loader callbacks run.
            mLoaderManager = getLoaderManager();
            mLoaderManager.initLoader(LOADER_ID, null, this);
        }

        mRepeatLayout = (LinearLayout) findViewById(R.id.repeatExerciseFrame);
        mShareLayout = (LinearLayout) findViewById(R.id.shareExerciseFrame);
        // Both end-of-exercise frames start hidden and are shown only when the current word is the
        // last.
        mRepeatLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.GONE);
        mFinishWordsView = (TextView) findViewById(R.id.finishWordsView);
        mSuccessView = (TextView) findViewById(R.id.successView);
        mCongratView = (TextView) findViewById(R.id.congratView);
        mSuccessView.setVisibility(View.GONE);
        mCongratView.setVisibility(View.GONE);
        mNewWordBtn = (Button) findViewById(R.id.btnGetNextWord);
        mBackBtn = (Button) findViewById(R.id.btnBackToTypeWord);
        mRepeatView = (TextView) findViewById(R.id.repeatExerciseView);
        mNewExerciseView = (TextView) findViewById(R.id.newExerciseView);
        mVideoBtn = (TextView) findViewById(R.id.videoBtn);

        mNewWordBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);

        // Any JSONException stops the list building before setText runs, so the view keeps its
        // layout text; this includes a count larger than the array.
        try{
            JSONObject jObj = new JSONObject(mDataString);
            mWordsArray = jObj.getJSONArray("synonyms");

            //build a numbered list of the exercise's first mCount words
            String studyWords = "";

            for (int j = 0; j < mCount; j++) {
                JSONObject currentWord = mWordsArray.getJSONObject(j);
                // Example: with synonyms glad and happy and count 2 the HTML becomes "1.
                // glad<br>2. happy<br>".
                studyWords += (j + 1) + ". " + currentWord.getString("synonym") + "<br>";
            }
            //show the list in mFinishWordsView
            mFinishWordsView.setText(Html.fromHtml(studyWords));
        } catch (JSONException e) {
            // malformed stored data is ignored
        }

        // Last-word test: with five synonyms only wordIndex 4 switches to the end layout, which
        // hides the back and new-word buttons and leaves repeat or new exercise.
        if(mWordIndex == mWordsArray.length() -1){
            mRepeatLayout.setVisibility(View.VISIBLE);
            mShareLayout.setVisibility(View.VISIBLE);
            mCongratView.setVisibility(View.VISIBLE);
            mSuccessView.setVisibility(View.VISIBLE);
            findViewById(R.id.wellDoneView).setVisibility(View.GONE);
            mBackBtn.setVisibility(View.GONE);
            mNewWordBtn.setVisibility(View.GONE);
            mRepeatView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Repeating restarts at word 0 and sets the repeat flag, so later finish
                    // screens skip the server report.
                    mWordIndex = 0;
                    AppInfo.setSynRepeatFlag(getApplicationContext(), "on");
                    Intent startIntent = new Intent(getBaseContext(), ActivitySynWord.class);
                    startIntent.putExtra("count", mCount);
                    startIntent.putExtra("wordIndex", mWordIndex);
                    startIntent.putExtra("ID", mID);
                    startActivity(startIntent);
                }
            });
            mNewExerciseView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Closes this screen and returns to whatever activity is below it.
                    finish();
                }
            });
        }
        mNewWordBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent startIntent;
                // While more synonyms remain, the index moves on and the next word's meaning
                // screen opens, e.g. index 2 of 5 becomes 3; at the last index the index is kept
                // and ActivitySyn1 opens instead.
                if (mWordIndex < mWordsArray.length()-1) {
                    mWordIndex++;
                    startIntent = new Intent(getBaseContext(), ActivityMeaning.class);
                } else {
                    startIntent = new Intent(getBaseContext(), ActivitySyn1.class);
                }
                startIntent.putExtra("count", mCount);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Returns to the speaking step of the same word, using the reverse slide
                // animation.
                Intent startIntent = new Intent(getBaseContext(), ActivitySynSpeak.class);
                startIntent.putExtra("count", mCount);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        TextView mLSpeak = (TextView) findViewById(R.id.listenSpeakView);
        mLSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startIntent = new Intent(getBaseContext(), ActivityListenAndSpeak.class);
                // The listen-and-speak screen is opened for the whole exercise, identified by type
                // and ID rather than by word index.
                startIntent.putExtra("exerciseType", "syn");
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        TextView shareBtn = (TextView) findViewById(R.id.shareBtn);
        TextView rateBtn = (TextView) findViewById(R.id.rateBtn);

        // The share, rate, close and video buttons each start an intent built by AppInfo from the
        // application context.
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppInfo.share(getApplicationContext());
                startActivity(intent);
            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppInfo.rate(getApplicationContext());
                startActivity(intent);
            }
        });

        ImageView mClose = (ImageView) findViewById(R.id.close);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppInfo.goHome(getApplicationContext());
                startActivity(intent);
            }
        });

        mVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppInfo.openRewardedVideo(getApplicationContext());
                startActivity(intent);
            }
        });
    }

    @Override
    public Loader<String> onCreateLoader(int i, Bundle bundle) {
        // The address is the base plus the user id; the body is one form field, ids, whose value
        // comes from AppInfo and is URL-encoded by Uri.Builder, e.g. a value "a b" is sent as
        // ids=a%20b.
        String mQuery = mbaseQuery + mUserId;

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("ids", AppInfo.getSynWordsIds(getApplicationContext())
                );

        String params = builder.build().getEncodedQuery();

        // LoaderPostData receives the address and the encoded body separately.
        return new LoaderPostData(this, mQuery, params);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String strJsonData) {
        // A null or empty reply is ignored; otherwise the reply is parsed and its message field
        // read, and a reply that is not JSON or lacks that field ends in the empty catch, so
        // nothing is shown in any case.
        if(strJsonData != null && !strJsonData.isEmpty()) {
            try {
                JSONObject jObj = new JSONObject(strJsonData);
                jObj.getString("message");
            } catch (JSONException e) {
                // JSONException thrown while decoding JSON response
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {}

    /**
     * Adds a smart banner to the finish frame only when AppInfo returns a non-empty ad unit id;
     * the size and unit id are set before loadAd, as the ads library requires.
     */
    public void loadBannerAd() {
        String mBannerAdId = AppInfo.getBannerId(this);

        if (!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.finishBannerFrame);

            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

    private void saveDataString () {
        AssetsDBHelper DBHelper = new AssetsDBHelper(this);
        SQLiteDatabase db = DBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("datastring", mDataString);

        try {
            db.insert("synwords", null, values);
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
    }
}
