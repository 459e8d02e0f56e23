package com.fendano.fendano;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen shown between words of a batch. It lists every word of the batch, marks those up to
 * mWordIndex as done, and leads to the next word, back to typing, or to the quiz.
 */
public class ActivityNext extends AppCompatActivity {

    /* This Activity shows a link to the finish page which shows
    * the final report
    */

    //placeholders for views
    private TextView mFinishWordsView;
    private TextView mCongratView;
    private TextView mSuccessView;
    private ImageButton mNewWordBtn;
    private ImageButton mBackBtn;
    private Button mQuizBtn;
    //placeholder for the data string
    private String mDataString;
    //array of words that will be displayed in the report
    private JSONArray mWordsArray = new JSONArray();
    //index of the current word being typed
    private int mWordIndex;
    //id of this batch
    private long mID;

    /**
     * Initialize the activity with the views and click handlers , analyze the data and display the
     * proper report for the words typed.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next);

        loadBannerAd();
        //hide app bar
        getSupportActionBar().hide();

        //initialize global variables
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        // The batch id selects which stored build data AppInfo returns, and it is passed unchanged
        // to every screen started from here.
        mID = getIntent().getLongExtra("ID",0);
        mDataString = AppInfo.getBuildData(this,mID);

        //initialize placeholder variables for views and click handlers
        mFinishWordsView = (TextView) findViewById(R.id.finishWordsView) ;
        mSuccessView = (TextView) findViewById(R.id.successView);
        mCongratView = (TextView) findViewById(R.id.congratView);
        mSuccessView.setVisibility(View.GONE);
        mCongratView.setVisibility(View.GONE);
        mNewWordBtn = (ImageButton) findViewById(R.id.btnGetNextWord);
        mBackBtn = (ImageButton) findViewById(R.id.btnBackToTypeWord);
        mQuizBtn = (Button) findViewById(R.id.btnQuiz);
        mQuizBtn.setVisibility(View.GONE);
        mNewWordBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);

        //parse JSONArray and create word views
        try {
            JSONObject baseJsonResponse = new JSONObject(mDataString);
            mWordsArray = baseJsonResponse.getJSONArray("words");
            // getJSONObject throws JSONException when mWordIndex is outside the array, which lands
            // in the catch below and leaves the list unbuilt.
            JSONObject currentObject = mWordsArray.getJSONObject(mWordIndex);
            //create placeholder for views
            LinearLayout finishedLayout = (LinearLayout) findViewById(R.id.finishedLayout);

            //loop through the whole array and perform the actions
            for (int i = 0 ; i < mWordsArray.length() ; i++) {
                JSONObject cWordObject = mWordsArray.getJSONObject(i);
                TextView cTextView = new TextView(this);
                cTextView.setTextSize(20);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // A 2px bottom margin keeps one row per word visually apart.
                layoutParams.setMargins(0,0,0,2);
                cTextView.setLayoutParams(layoutParams);
                cTextView.setPadding(3,3,3,3);
                // Indices 0 to mWordIndex inclusive count as done. With mWordIndex 1, the first
                // two words get the gray background and tick.
                if(i <= mWordIndex) {
                    cTextView.setBackgroundColor(ContextCompat.getColor(this,R.color.gray));
                    cTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                    cTextView.setText(cWordObject.getString("word"));

                    cTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                    finishedLayout.addView(cTextView);

                }else {
                    cTextView.setTextColor(getResources().getColor(R.color.lightDark));
                    cTextView.setText(cWordObject.getString("word"));
                    finishedLayout.addView(cTextView);
                }
            }
        }catch (JSONException e) {
            /* do nothing */
        }

        //check if the user has done all words and display proper views
        if(mWordIndex == (mWordsArray.length()-1)) {
            mCongratView.setVisibility(View.VISIBLE);
            mSuccessView.setVisibility(View.VISIBLE);
            mQuizBtn.setVisibility(View.VISIBLE);
            startQuiz();
        }

        //add click handler for the new word button
        mNewWordBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The index only advances while a next word exists, which keeps the value passed
                // on within 0 to length-1. On the last word the same button opens the quiz
                // instead.
                if(mWordIndex < mWordsArray.length()-1) { //if we are still not done
                    mWordIndex++; //prepare to update the word index
                    // Each new word starts on the meaning screen, with the advanced index and the
                    // same batch id.
                    Intent startIntent = new Intent(getBaseContext(),ActivityMeaning.class); //open meaning activity
                    startIntent.putExtra("wordIndex",mWordIndex); //updated word index
                    startIntent.putExtra("ID",mID);
                    startActivity(startIntent);
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left); //add animation
                }else { //if we already did all the words
                    startQuiz(); //start take quiz
                }
            }
        });

        //click handler to the exit button
        ImageButton exitBtn = (ImageButton) findViewById(R.id.nextExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //exit the activity
                finish();
                // Called right after finish() so the slide-down pair replaces the default exit
                // animation.
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        //click handler for the go back button
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToType(); //go back to the type word page
            }
        });

        //click handler for the quiz button
        mQuizBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQuiz();
            }
        });

    }

    /**
     * Invoked when the user presses the back button, go back to the typing page.
     */
    @Override
    public void onBackPressed() {
        // Back does not simply pop this screen. It starts the typing screen for the same word
        // again.
        goBackToType();
    }

    /**
     * Go back to the typing page
     */
    public void goBackToType() {
        //go to the typing page
        Intent startIntent = new Intent(getBaseContext(),ActivityType.class);
        // The same index and batch id make the typing screen reopen the word just completed.
        startIntent.putExtra("wordIndex",mWordIndex); //put the current word index
        startIntent.putExtra("ID",mID);
        startActivity(startIntent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Open the quiz page
     */
    public void startQuiz(){
        //open the quiz page
        Intent startIntent = new Intent(getBaseContext(),ActivityQuiz.class);
        // Carries the index of the last word shown, together with the batch id.
        startIntent.putExtra("wordIndex",mWordIndex); //pass word index information
        startIntent.putExtra("ID",mID);
        startActivity(startIntent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    //load the banner
    public void loadBannerAd(){
        String mBannerAdId = AppInfo.getBannerId(this);
        // An empty banner id means no ad view is created and no ad request is sent.
        if(!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.finishBannerFrame);
            AdView myAdView = new AdView(this);
            // SMART_BANNER sizes the banner to the screen width.
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

}
