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

/**
 * Activity 5: Example sentences screen. This screen displays the study word and the tweets about it
 */

public class ActivityExamples extends AppCompatActivity {

    //members---------------------------
    private String mDataString;
    private long mID;
    private int mWordIndex;
    private TextView mWordView;
    private ArrayList<ClassTweet> mTweetsArrayList;
    private ListView mTweetsListView;
    private AdapterTweet mAdapterTweet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examples);

        loadBannerAd();

        getSupportActionBar().hide();

        //get the word index:
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0);
        // This is the response ActivityBuild2 stored, looked up by the ID it passed along.
        mDataString = AppInfo.getBuildData(this, mID);

        mWordView = (TextView)findViewById(R.id.examplesWordView);

        //-----1: Tweets:

        // Find a reference to the {@link ListView} in the layout
        mTweetsListView = (ListView) findViewById(R.id.examplesListView);
        // Create a new ArrayList of tweets
        mTweetsArrayList = new ArrayList<ClassTweet>();
        // Create a new adapter for the tweets
        mAdapterTweet = new AdapterTweet(this, new ArrayList<ClassTweet>());
        // Set the adapter on the {@link ListView} so the list can be populated in the user interface
        mTweetsListView.setAdapter(mAdapterTweet);
        // Clear the adapter of previous tweets
        mAdapterTweet.clear();
        mTweetsArrayList.clear();

        try {
            JSONArray wordsArray = new JSONObject(mDataString).getJSONArray("words");
            // An index past the end of "words" throws JSONException. The word text then stays
            // unset and the list shows only the placeholder.
            JSONObject currentWord = wordsArray.getJSONObject(mWordIndex);

            mWordView.setText(currentWord.getString("word"));

            //______ ALL Tweets about the word:
            JSONArray tweets = currentWord.getJSONArray("examples");
            for (int x = 0; x < tweets.length(); x++) {
                // Add all the tweets to the list of tweets.
                mTweetsArrayList.add(new ClassTweet(tweets.get(x).toString()));
            }

        } catch (JSONException e) {
            // Malformed data is ignored so the app doesn't crash.
        }

        // The placeholder keeps the list from being empty, including when parsing failed.
        if(mTweetsArrayList.size() == 0){
            mTweetsArrayList.add(new ClassTweet("No examples found"));
        }

        mAdapterTweet.addAll(mTweetsArrayList);

        //----------Start the video exercise (Activity6):----------
        ImageButton startNext = (ImageButton) findViewById(R.id.btnStartVideos);
        startNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                Intent startIntent = new Intent(getBaseContext(), ActivityVideos.class);
                // The videos screen gets the same word index and data ID, so it continues with the
                // same word.
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        //----------exit button:----------
        ImageButton exitBtn = (ImageButton) findViewById(R.id.examplesExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                //close this screen:
                finish();
                // Exit closes only this screen, with a downward slide.
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        //------back to meaning activity(2)-----
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBackToMeaning);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){

                goBackToMeaning();
            }
        });

    }

    //when user click "back" on the phone:
    @Override
    public void onBackPressed() {

        // Back opens ActivityMeaning as a new screen for the same word, instead of popping this
        // one off the stack.
        goBackToMeaning();
    }

    public void goBackToMeaning(){

        Intent startIntent = new Intent(getBaseContext(), ActivityMeaning.class);
        startIntent.putExtra("wordIndex", mWordIndex);
        startIntent.putExtra("ID", mID);
        startActivity(startIntent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }

    public void loadBannerAd(){

        String mBannerAdId = AppInfo.getBannerId(this);

        if(!mBannerAdId.equals("")) {

            FrameLayout adFL = (FrameLayout)findViewById(R.id.examplesBannerFrame);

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
