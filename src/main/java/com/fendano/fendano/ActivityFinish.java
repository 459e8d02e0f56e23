/*
 * Shows the screen reached after finishing a word in the build exercise. It loads that exercise's
 * JSON through AppInfo.getBuildData for the intent's "ID", lists the words from the first up to
 * the current index, and picks between a mid-exercise layout and a completion layout. The intent
 * extras "wordIndex" and "ID" are the state that each button passes on, to ActivityMeaning,
 * ActivityType or ActivityBuild1, or to ActivityListenAndSpeak as a "builder" drill. When the
 * current index is the last word, the repeat, share and congratulation views replace the next and
 * back buttons. A banner ad is added only if AppInfo supplies a unit ID.
 */
package com.fendano.fendano;

import android.content.Intent;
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

public class ActivityFinish extends AppCompatActivity {
    private TextView mFinishWordsView;
    private Button
            mNewWordBtn,
            mBackBtn;

    private LinearLayout
            mRepeatLayout,
            mShareLayout;

    private TextView
            mCongratView,
            mSuccessView,
            mRepeatView,
            mNewExerciseView,
            mVideoBtn;

    /**
     * Zero-based position of the word just finished. It is read from the intent, then changed by
     * the click handlers before being forwarded.
     */
    private int mWordIndex;
    private long mID;
    private String mDataString;
    /**
     * Starts as an empty array so the length check below still works if parsing fails: length 0
     * gives -1, which an index of 0 never matches, so the mid-exercise layout stays.
     */
    private JSONArray mWordsArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        loadBannerAd();

        getSupportActionBar().hide();

        mRepeatLayout = (LinearLayout) findViewById(R.id.repeatExerciseFrame);
        mShareLayout = (LinearLayout) findViewById(R.id.shareExerciseFrame);
        // Both frames start hidden and are shown only in the last-word branch further down.
        mRepeatLayout.setVisibility(View.GONE);
        mShareLayout.setVisibility(View.GONE);

        // Missing extras default to 0, so the screen then shows the first word of exercise ID 0.
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0);
        mDataString = AppInfo.getBuildData(this, mID);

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

        try {
            JSONObject baseJsonResponse = new JSONObject(mDataString);
            mWordsArray = baseJsonResponse.getJSONArray("words");
            // Android's JSONArray throws JSONException for an index past the end, so an
            // out-of-range index skips the list text entirely.
            JSONObject currentWord = mWordsArray.getJSONObject(mWordIndex);
            String studyWords = "";
            // The bound is inclusive. At index 2 the text is "1. a<br>2. b<br>3. c<br>", and
            // fromHtml renders each <br> as a line break.
            for (int j = 0; j <= mWordIndex; j++) {
                currentWord = mWordsArray.getJSONObject(j);
                String thisWord = currentWord.getString("word");
                studyWords = studyWords + (j + 1) + ". " + thisWord + "<br>";
            }
            mFinishWordsView.setText(Html.fromHtml(studyWords));

        } catch (JSONException e) {
        }

        // The last word has been reached. With 5 words this is true only at index 4.
        if (mWordIndex == (mWordsArray.length() - 1)) {
            mRepeatLayout.setVisibility(View.VISIBLE);
            mShareLayout.setVisibility(View.VISIBLE);
            mCongratView.setVisibility(View.VISIBLE);
            mSuccessView.setVisibility(View.VISIBLE);
            // The completion layout replaces the "well done" header with the congratulation and
            // success views.
            findViewById(R.id.wellDoneView).setVisibility(View.GONE);

            mBackBtn.setVisibility(View.GONE);
            mNewWordBtn.setVisibility(View.GONE);

            mRepeatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeat restarts at the first word and stores the "on" repeat flag through
                    // AppInfo before reopening the meaning screen.
                    mWordIndex = 0;
                    AppInfo.setWordsRepeatFlag(getApplicationContext(), "on");

                    Intent startIntent = new Intent(getBaseContext(), ActivityMeaning.class);
                    startIntent.putExtra("wordIndex", mWordIndex);
                    startIntent.putExtra("ID", mID);
                    startActivity(startIntent);
                }
            });

            mNewExerciseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }

        mNewWordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent;
                // Before the last word, the index is advanced and ActivityMeaning opens for the
                // next word. Otherwise ActivityBuild1 opens with the index unchanged. With 5
                // words, index 3 sends 4, and index 4 goes to ActivityBuild1.
                if (mWordIndex < (mWordsArray.length() - 1)) {
                    mWordIndex++;
                    startIntent = new Intent(getBaseContext(), ActivityMeaning.class);

                } else {
                    startIntent = new Intent(getBaseContext(), ActivityBuild1.class);
                }
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the typing screen for the same word, with the left-to-right
                // transition pair.
                Intent startIntent = new Intent(getBaseContext(), ActivityType.class);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });

        TextView mLSpeak = (TextView) findViewById(R.id.listenSpeakView);
        mLSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exercise type and ID are sent, not the index, so the drill covers the
                // whole word list.
                Intent startIntent = new Intent(getBaseContext(), ActivityListenAndSpeak.class);
                startIntent.putExtra("exerciseType", "builder");
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);

            }
        });

        TextView shareBtn = (TextView) findViewById(R.id.shareBtn);
        TextView rateBtn = (TextView) findViewById(R.id.rateBtn);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share intent is built entirely by AppInfo; this handler only starts it.
                Intent intent = AppInfo.share(getApplicationContext());
                startActivity(intent);
            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppInfo.rate(getApplicationContext());
                startActivity(intent);
            }
        });

        ImageView mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes to whatever home intent AppInfo builds, not back through the stack.
                Intent intent = AppInfo.goHome(getApplicationContext());
                startActivity(intent);
            }
        });
        mVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppInfo.openRewardedVideo(getApplicationContext());
                startActivity(intent);
            }
        });

    }


    /**
     * When AppInfo returns an empty banner ID, no ad view is added. Otherwise a smart banner is
     * created in code and placed in finishBannerFrame.
     */
    public void loadBannerAd() {
        String mBannerAdId = AppInfo.getBannerId(this);
        if (!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.finishBannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);

            // The ad unit ID has to be set before loadAd; the ads library rejects a load on an
            // AdView without one.
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

}
