package com.fendano.fendano;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Loader;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quiz over one batch. Each round picks a random word not yet asked, shows one of its synonyms as
 * the correct answer and up to three synonyms of another word as wrong ones. Finishing the batch
 * is posted to the server only when the words repeat flag is off.
 */
public class ActivityQuiz extends AppCompatActivity implements LoaderManager.LoaderCallbacks<String> {

    /* This activity shows the QUIZ page
    *
    * The user is given a batch of words , every word has 4 possible meanings
    * in the shuffled list , only one is correct , the other options are
    * synonyms for another word
    * the user should select the correct answer
    * The user can try as many times as he wants until he gets the answer correct
    * Once the user chooses the correct answer , the NEXT btn will be visibile
    * The user can click on NEXT btn to show the next word
    * When the user finishes all the words , he should click on the same NEXT btn to go to the finish page
    *
    * The activity also creates an array of JSONObject(s) for the batch that looks like this
    * [{"userid":user ID ,"batch":batch value,"id":word ID,"word":word},...]
    * If the words repeat flag is off, the 'finishbatch' API is called with a POST request
    * containing the IDs of the built words
    *
    */

    //placeholder for the word text view and the other four answer's views
    private TextView mWordView, mTextView1 , mTextView2 , mTextView3 , mTextView4;
    //placeholder for the 'NEXT' button
    private Button mNextBtn;
    //a list of the batch words
    private ArrayList<String> mWordsList;
    //an array for the words view
    private ArrayList<TextView> mQuizViewsList;
    //placeholder for the word batch JSONArray
    private JSONArray mWordsArray;
    //placeholder for words batch string, will be initialized once the mWordsArray is initialized
    private String mWordsBatch="";
    //array that contains the whole word objects
    private ArrayList<JSONObject> mWordsObjectsList;
    //array that contains the remaining words , this will be used in the display option
    private ArrayList<JSONObject> mRemainingObjectsList;
    //placeholder for the loader id
    private static final int LOADER_ID = 3;
    //loader manager
    private LoaderManager mLoaderManager;
    //generator for random numbers
    private Random mRandomGenerator;
    //placeholder for the build data string
    private String mDataString = "";
    //placeholder baseQuery for the finishbatch api
    private String mbaseQuery = "http://www.vocabtrainer.example/app_build/finishbatch/";
    //index for current word
    private int mWordIndex;
    //placeholder for the user id
    private long mUserId;
    //placeholder for build id
    private long mID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        loadBannerAd();
        //hide app bar
        getSupportActionBar().hide();
        mWordIndex = getIntent().getIntExtra("wordIndex",0);
        mID = getIntent().getLongExtra("ID",0);
        mDataString = AppInfo.getBuildData(this,mID);
        mUserId = AppInfo.getUserId(this);
        //notify the server only if the words repeat flag is off
        if(!AppInfo.isWordsRepeatFlagOn(getApplicationContext())) {
            mLoaderManager = getLoaderManager();
            //initialize loader
            mLoaderManager.initLoader(LOADER_ID,null,this);
        }

        mNextBtn = (Button) findViewById(R.id.quizBtnNext);
        //create new array list
        mWordsList = new ArrayList<String>();
        mWordsObjectsList = new ArrayList<JSONObject>();
        mRemainingObjectsList = new ArrayList<JSONObject>();
        mQuizViewsList = new ArrayList<TextView>();
        //initialize views
        mWordView = (TextView) findViewById(R.id.quizWordView);
        mTextView1 = (TextView) findViewById(R.id.quizTextView1);
        mTextView2 = (TextView) findViewById(R.id.quizTextView2);
        mTextView3 = (TextView) findViewById(R.id.quizTextView3);
        mTextView4 = (TextView) findViewById(R.id.quizTextView4);
        mQuizViewsList.add(mTextView1);
        mQuizViewsList.add(mTextView2);
        mQuizViewsList.add(mTextView3);
        mQuizViewsList.add(mTextView4);
        //initialize the random number generator
        mRandomGenerator = new Random();

        mNextBtn.setVisibility(View.GONE);

        //get words from the batch string and display the options
        try {
            JSONObject baseJsonResponse = new JSONObject(mDataString);
            //read the words of the batch
            mWordsArray = baseJsonResponse.getJSONArray("words");
            //read batch id
            String batch = baseJsonResponse.getString("batch");
            //temp holder for batch json
            JSONArray batchJSONArray = new JSONArray();

            //loop through the user's words and prepare the necessary data
            for(int i = 0 ; i < mWordsArray.length() ; i++) {

                //loop through the whole words and create a String and an Array list
                JSONObject cwObject = mWordsArray.getJSONObject(i); //current word object
                // The same object reference goes into both lists. The distractor loop below
                // compares by reference, which is how it excludes the word being asked.
                mWordsObjectsList.add(cwObject);
                mRemainingObjectsList.add(cwObject);
                mWordsList.add(cwObject.getString("word")); //add only the word to the words list

                //initialize current JSON Object for this word
                JSONObject batchJSONObj = new JSONObject();
                //put all the data
                batchJSONObj.put("userid",mUserId);
                batchJSONObj.put("batch",batch);
                batchJSONObj.put("id",cwObject.getString("id"));
                batchJSONObj.put("word",cwObject.getString("word"));

                //add the current word object to the JSONArray
                batchJSONArray.put(batchJSONObj);

            }// finished all words and created the JSONArray

            //now create the words batch string from the JSONArray object
            mWordsBatch = batchJSONArray.toString();
            //start the quiz
            displayOptions();


        }catch (JSONException e){
            //catch if the data was not correct
        }

        //add click handler
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get the next word to the batch words list
                if(mRemainingObjectsList.size() > 0) { //if there are still some words then continue on the list
                    //get the next item and display options
                    displayOptions();

                }else{
                    //if we reached the end then go directly to the finish page with the current data
                    //create new intent
                    Intent finishIntent = new Intent(getBaseContext(),ActivityFinish.class);
                    // The finish screen receives the index and batch id this quiz was opened with.
                    finishIntent.putExtra("wordIndex",mWordIndex);
                    finishIntent.putExtra("ID",mID);
                    startActivity(finishIntent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                }
            }
        });


    }

    /**
     * Run the fade_in animation on a Text View
     * @param tv View onto which this animation will be applied on.
     */
    private void runAnimation(TextView tv) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in); //Load the animation into the animation object
        animation.reset(); //Reset the animation
        tv.clearAnimation(); //Clear the animation view
        tv.startAnimation(animation); //Start the animation
    }

    /**
     * Start the quiz process for each word. create quiz options and add these options to the quiz
     * text views. Connect each text view with one option and add onclick handler to this view
     * when the user clicks on the text view then we check if it's the correct synonyms or not
     */
    private void displayOptions() {
        //reset views colors
        resetViewsColor();
        //hide next button
        mNextBtn.setVisibility(View.GONE);
        if(mRemainingObjectsList.size() > 0) { //if there are remaining words then continue
            //get random index for remaining words object list
            int firstIndex = mRandomGenerator.nextInt(mRemainingObjectsList.size());

            //different wordsOptionsList
            ArrayList<WordOption> wordsOptionsList = new ArrayList<WordOption>();
            //lists that will hold the synonyms of the first and the second word
            List<String> firstSyn , secondSyn;
            //get another word from the whole words objects list, different from the first one
            JSONObject firstCandidate = mRemainingObjectsList.get(firstIndex);
            int secondIndex;
            // The loop repeats until it draws an object other than the asked one. A one-word batch
            // has no other, so it takes the asked word itself.
            do {
                secondIndex = mRandomGenerator.nextInt(mWordsObjectsList.size());
            }while (mWordsObjectsList.size() > 1 && mWordsObjectsList.get(secondIndex) == firstCandidate);
            JSONObject firstObject, secondObject;
            //try to get the options
            try {
                //get word objects , remove the first object from remaining words objects list
                firstObject = mRemainingObjectsList.get(firstIndex);
                // The word is removed before its options are built, so a JSONException further
                // down still consumes it.
                mRemainingObjectsList.remove(firstIndex);
                secondObject = mWordsObjectsList.get(secondIndex);

                //get words strings
                String currentWord = firstObject.getString("word");

                //get synonyms strings
                String firstString = firstObject.getString("synonyms");
                String secondString = secondObject.getString("synonyms");

                //split the synonyms string
                firstSyn = new ArrayList<String>(Arrays.asList(firstString.split(",")));
                // Wrapped in ArrayList because the list from Arrays.asList is fixed-size, and
                // remove() below would throw UnsupportedOperationException.
                secondSyn = new ArrayList<String>(Arrays.asList(secondString.split(",")));
                // The asked word's own synonyms are never wrong options.
                if(secondObject == firstObject) {
                    secondSyn.clear();
                }
                String option1, option2, option3, option4;
                option1 = option2 = option3 = option4 = "";
                if(firstSyn.size() > 0) {
                    //get a random integer for the correct option
                    option1 = firstSyn.get(mRandomGenerator.nextInt(firstSyn.size()));
                    // Key "11" marks the correct option and "12" to "14" the wrong ones. The click
                    // handler checks only for "11".
                    wordsOptionsList.add(new WordOption(currentWord, option1, "11"));
                }

                //get other wrong options
                if(secondSyn.size() > 0) {
                    // Each drawn synonym is removed so the wrong options never repeat. From
                    // "a,b,c,d", three distinct entries are taken and one is left.
                    int index = mRandomGenerator.nextInt(secondSyn.size());
                    option2 = secondSyn.get(index);
                    secondSyn.remove(index);
                    wordsOptionsList.add(new WordOption(currentWord, option2, "12"));
                }

                // A second word with fewer synonyms yields fewer wrong options.
                if(secondSyn.size() > 0) {
                    int index = mRandomGenerator.nextInt(secondSyn.size());
                    option3 = secondSyn.get(index);
                    secondSyn.remove(index);
                    wordsOptionsList.add(new WordOption(currentWord, option3, "13"));
                }

                if(secondSyn.size() > 0) {
                    int index = mRandomGenerator.nextInt(secondSyn.size());
                    option4 = secondSyn.get(index);
                    secondSyn.remove(index);
                    wordsOptionsList.add(new WordOption(currentWord, option4, "14"));
                }

                //shuffle the words options
                Collections.shuffle(wordsOptionsList);

                //update the views
                mWordView.setText(currentWord);
                runAnimation(mWordView);
                // One option is read per view. A view with no option left, when the other word has
                // fewer than three synonyms, is hidden for this round.
                for(int i = 0 ; i < mQuizViewsList.size() ; i++){
                    final TextView currentTextView = mQuizViewsList.get(i);
                    currentTextView.setVisibility(i < wordsOptionsList.size() ? View.VISIBLE : View.GONE);
                    if(i >= wordsOptionsList.size()) {
                        continue;
                    }
                    //current WordOption
                    final WordOption currentAnswer = wordsOptionsList.get(i);
                    currentTextView.setText(currentAnswer.getAnswer());
                    runAnimation(currentTextView);
                    // Listeners are replaced every round, and each one captures that round's
                    // option.
                    currentTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //check the user click
                            resetViewsColor(); //reset views and then color them
                            if(currentAnswer.getKey().equals("11")) { //if the user selected the correct option
                                currentTextView.setTextColor(ContextCompat.getColor(ActivityQuiz.this, R.color.lightGreen));
                                currentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                                mNextBtn.setVisibility(View.VISIBLE);
                            }else {
                                currentTextView.setTextColor(ContextCompat.getColor(ActivityQuiz.this, R.color.lightRed));
                                currentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                                // Wrong picks can be retried. Next stays hidden until the correct
                                // option is clicked, and a later wrong click hides it again.
                                mNextBtn.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }catch (JSONException e) {

            }
        }
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        //build the query and return the loader
        String mQuery = mbaseQuery+mUserId; // finish batch url

        //build post parameters and encode query
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("ids",AppInfo.getBuildWordsIds(getApplicationContext())); //send as parameters the IDs of the words

        // getEncodedQuery yields the percent-encoded "ids=..." form, which is sent as the POST
        // body.
        String params = builder.build().getEncodedQuery();
        //build information passed
        return  new LoaderPostData (this,mQuery, params) ;
    }

    /**
     * Runs on the main thread when the loader finishes fetching the data from the internet.
     * parse the server's response and read its message
     * @param loader
     * @param strJsonData
     */
    @Override
    public void onLoadFinished(Loader<String> loader, String strJsonData) {

        // A null or empty response is skipped, and a response without "message" is ignored by the
        // catch.
        if(strJsonData != null && !strJsonData.isEmpty()) {
            //try to parse the json data
            try {
                //Create a JSON Object
                JSONObject baseJsonResponse = new JSONObject(strJsonData);
                baseJsonResponse.getString("message");
            } catch (JSONException e) {
                //pass
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {


    }

    /**
     * Reset the text views color
     */
    private void resetViewsColor() {
        // Restores the neutral color and removes any tick or cross before new marks are applied.
        for(int i = 0 ; i < mQuizViewsList.size() ; i++) {
            TextView currentTextView = mQuizViewsList.get(i);
            currentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            currentTextView.setTextColor(ContextCompat.getColor(this, R.color.primaryDark));
        }
    }

    //load the banner
    public void loadBannerAd(){
        String mBannerAdId = AppInfo.getBannerId(this);
        if(!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.quizBannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

    /**
     * Save the data string into a sqlite database
     */
    private void saveDataString() {
        //initialize global db helper object
        AssetsDBHelper DBHelper = new AssetsDBHelper(this);
        //get writable db
        SQLiteDatabase db = DBHelper.getWritableDatabase();

        //create placeholder to hold all data
        ContentValues values = new ContentValues();
        //put data string
        values.put("datastring",mDataString);
        //now make the sql query
        try {
            // db.insert returns -1 on failure rather than throwing, and the finally block closes
            // the database either way.
            db.insert("builder", null, values);
        }finally {
            if(db != null && db.isOpen()) {
                db.close();
            }
        }
    }

}
