/*
 * Runs a vocabulary quiz: it downloads a batch of words for a topic, shows one word at a time with
 * up to four answer choices, and colors the choice the user taps. loadDataFromServer builds the
 * query from the topic and user IDs and starts the loader, whose JSON result onLoadFinished turns
 * into the word list and, the first time, into the topic spinner's items. displayNextWord advances
 * through that list, and the single search button acts as Next, Load more, Load or Retry depending
 * on state. Picking another topic or running past the last word fetches again, and ads load when
 * AppInfo supplies their IDs.
 */
package com.fendano.fendano;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVocab extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<String> {

    /** Tag for the log messages */
    public static final String LOG_TAG = ActivityVocab.class.getName();

    /**
     * Constant value for the question loader ID. We can choose any integer.
     *
     */
    private static final int QUESTION_LOADER_ID = 1;
    /**
     * Kept so that loads can be restarted: initLoader alone would hand back the existing loader
     * with its old query, so reloads for a new topic or batch destroy QUESTION_LOADER_ID first.
     */
    private LoaderManager mLoaderManager;

    private TextView optionView1;
    private TextView optionView2;
    private TextView optionView3;
    private TextView optionView4;
    private TextView wordView;
    private TextView mTopicView;
    private TextView mAlsoMeans;
    /**
     * The four option views in screen order; option keys fill them by index, and the color and
     * visibility helpers loop over this list.
     */
    private ArrayList<TextView> answers;
    private Button searchButton;
    private FrameLayout searchButtonFrame;
    /**
     * Words of the current batch; cleared and refilled on every finished load.
     */
    private ArrayList<JSONObject> jsonObjectWordsList;
    /**
     * Index of the next word to show, not the one on screen, because displayNextWord increments it
     * after drawing. It is set to 9999 when nothing could be shown, so that canDisplayNext fails
     * and the button triggers a reload.
     */
    private int wordIndex = 0;

    /**
     * Copy of mCategories rebuilt on each load; this is the list the spinner's adapter holds.
     */
    private ArrayList<ClassCategory> categories;
    /**
     * Topics read from the local topics table at the end of onCreate.
     */
    private ArrayList<ClassCategory> mCategories;
    private Spinner spinner1;
    /**
     * Topic sent in the query; set from the spinner selection and then replaced by the cat_id the
     * server returns.
     */
    private int mCategoryId = 0;
    /**
     * 0 until the spinner gets its adapter, 1 while the selection event that setAdapter triggers
     * is still pending, and 2 afterwards so that every real selection reloads.
     */
    private int spinnerFlag = 0;
    private String mCategoryName;
    private String mQuery = "";
    /**
     * Prefix of the query; loadDataFromServer appends the topic and user IDs to it.
     */
    private String baseQuery = "http://www.lessons.example/vocabulary/json/";

    private InterstitialAd mInterstitial;

    /**
     * User ID from AppInfo, appended after the topic in every query.
     */
    private long mUserId = 0;

    private boolean mConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refresh_vocab);

        loadBannerAd();

        this.mUserId = AppInfo.getUserId(this);

        // Get a reference to the ConnectivityManager to check state of network connectivity
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get details on the currently active default data network
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Remember whether there is a network connection
        if (networkInfo != null && networkInfo.isConnected()) {
            this.mConnected = true;
        } else {
            this.mConnected = false;
        }

        mTopicView = (TextView) findViewById(R.id.topic);
        wordView = (TextView) findViewById(R.id.wordView);
        answers = new ArrayList<>();
        categories = new ArrayList<>();
        mCategories = new ArrayList<>();
        jsonObjectWordsList = new ArrayList<>();

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        optionView1 = (TextView) findViewById(R.id.option1);
        optionView2 = (TextView) findViewById(R.id.option2);
        optionView3 = (TextView) findViewById(R.id.option3);
        optionView4 = (TextView) findViewById(R.id.option4);

        answers.add(optionView1);
        answers.add(optionView2);
        answers.add(optionView3);
        answers.add(optionView4);

        mAlsoMeans = (TextView) findViewById(R.id.also_means);
        mAlsoMeans.setText(R.string.also_means);

        final View loadingIndicator = findViewById(R.id.loading_indicator);
        loadingIndicator.setVisibility(View.GONE);

        mLoaderManager = getLoaderManager();

        searchButtonFrame = (FrameLayout) findViewById(R.id.searchButtonFrame);
        searchButton = (Button) findViewById(R.id.search);

        // Starts the first load with topic 0, before the spinner has an adapter.
        loadDataFromServer();

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                // The first child is the closed spinner's text view, recolored on every selection.
                TextView firstChild = (TextView) parent.getChildAt(0);
                firstChild.setTextColor(ContextCompat.getColor(ActivityVocab.this, R.color.lightDark));

                ClassCategory clickedItem = (ClassCategory) spinner1.getSelectedItem();
                mCategoryId = clickedItem.getCategoryId();

                // The first selection comes from setting the adapter and is skipped
                if(spinnerFlag == 1) {
                    spinnerFlag = 2;
                } else {
                    // Destroying the loader first makes initLoader create a LoaderVocab with the
                    // new query instead of returning the old result.
                    mLoaderManager.destroyLoader(QUESTION_LOADER_ID);
                    loadDataFromServer();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        searchButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchButton.setVisibility(View.GONE);
                        searchButtonFrame.setVisibility(View.GONE);

                        // Words remain in the batch, so the next one is shown; once wordIndex has
                        // reached the list size or is 9999, the tap fetches a new batch instead.
                        if (canDisplayNext()){
                            displayNextWord();
                        } else {
                            // The connection is looked at again on each tap, as it may have
                            // come back since the screen opened; still offline, Retry is offered
                            // again.
                            NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                            mConnected = networkInfo != null && networkInfo.isConnected();
                            if(mConnected) {
                                // The interstitial is shown as the new batch is requested, and
                                // showInterstitial then starts loading the next one.
                                mLoaderManager.destroyLoader(QUESTION_LOADER_ID);
                                loadDataFromServer();
                                showInterstitial();
                            } else {
                                // With no connection found here, loadDataFromServer falls into its
                                // offline branch and redraws the Retry state.
                                loadDataFromServer();
                            }
                        }
                    }
                });

        //Get categories from local DB
        AssetsDBHelper DBHelper = new AssetsDBHelper(this);
        SQLiteDatabase db = DBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM topics ", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            mCategories.add(new ClassCategory(id, name));
        }
        cursor.close();
        db.close();

    }

    @Override
    public Loader<String> onCreateLoader(int i, Bundle bundle) {
        // Show loading indicator
        final View loadingIndicator = findViewById(R.id.loading_indicator);
        loadingIndicator.setVisibility(View.VISIBLE);
        searchButtonFrame.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        makeViewsInvisible();
        // Create a new loader for the given URL
        return new LoaderVocab(this, mQuery);

    }

    @Override
    public void onLoadFinished(Loader<String> loader, String strJsonData) {
        // Hide loading indicator because the data has been loaded
        final View loadingIndicator = findViewById(R.id.loading_indicator);
        loadingIndicator.setVisibility(View.GONE);

        // Each finished load starts a fresh batch: old words are dropped and the index goes back
        // to 0.
        jsonObjectWordsList.clear();
        this.wordIndex = 0;

        // If data was returned, read the category and the words from it
        if (strJsonData != null && ! strJsonData.isEmpty()) {

            try {
                JSONObject baseJsonResponse = new JSONObject(strJsonData);

                // The server's topic ID replaces the one that was sent, so the next query uses it.
                mCategoryId = Integer.parseInt(baseJsonResponse.getString("cat_id"));
                mCategoryName = baseJsonResponse.getString("cat_name");

                // Rebuilt from the DB topics on every load; the adapter is attached only while
                // spinnerFlag is 0, which then moves to 1 so the selection event the attach
                // triggers is skipped.
                if(mCategories.size() > 0) {
                    categories.clear();
                    for(int i=0;i<mCategories.size(); i++) {
                        ClassCategory cat = mCategories.get(i);
                        categories.add(new ClassCategory(cat.getCategoryId(),cat.getCategoryName()));
                    }
                    if(spinnerFlag == 0) {
                        // Create an `ArrayAdapter`
                        ArrayAdapter<ClassCategory> mCategoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
                        // Specify the layout to use when the list of choices appears
                        mCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Apply the adapter to the spinner
                        spinner1.setAdapter(mCategoryAdapter);
                        spinnerFlag = 1;
                    }
                }

                // A JSON error partway through keeps the words added before it, and the catch
                // below lets the display step run with them.
                JSONArray jsonWordsArray = baseJsonResponse.getJSONArray("words_list");
                for(int i = 0; i < jsonWordsArray.length(); i++) {
                    jsonObjectWordsList.add(jsonWordsArray.getJSONObject(i));
                }

            } catch (JSONException e) {
                // Malformed data is ignored so the app doesn't crash.
            }
            // With an empty words_list nothing is drawn, and the views stay as onCreateLoader left
            // them.
            if (canDisplayNext()){
                displayNextWord();
            }
        } else {
            // A null or empty result leaves no words; wordIndex 9999 keeps canDisplayNext false,
            // so the button, labeled Load, fetches again.
            makeViewsInvisible();
            this.wordIndex = 9999;
            wordView.setVisibility(View.GONE);
            mAlsoMeans.setText(R.string.retry);

            searchButtonFrame.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(R.string.load);
        }

        // An interstitial is requested after every load, whether or not it returned data.
        loadInterstitial();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Builds mQuery before starting the loader because onCreateLoader reads it. Example: topic 3
     * and user 42 give baseQuery followed by 3/42.
     */
    private void loadDataFromServer() {
        resetViewsColor();

        mQuery = baseQuery + mCategoryId + "/" + mUserId;

        // Get a reference to the ConnectivityManager to check state of network connectivity
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get details on the currently active default data network
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // If there is a network connection, fetch data
        if (networkInfo != null && networkInfo.isConnected()) {
            // Start the loader that fetches the data
            mLoaderManager.initLoader(QUESTION_LOADER_ID, null, this);
        } else {
            // Otherwise, display error
            // First, hide loading indicator so error message will be visible
            View loadingIndicator = findViewById(R.id.loading_indicator);
            // Offline, the quiz is hidden and the button becomes Retry, shown with the
            // no-connection message.
            loadingIndicator.setVisibility(View.GONE);

            makeViewsInvisible();
            searchButtonFrame.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setText(R.string.retry);
            mAlsoMeans.setText(R.string.no_internet_connection);
        }
    }

    /**
     * Draws jsonObjectWordsList at wordIndex and then increments wordIndex; callers check
     * canDisplayNext first. The label is chosen against the last index: with 5 words, drawing
     * index 4 sets Load more and leaves wordIndex at 5, so the next tap reloads.
     */
    private void displayNextWord(){
            searchButtonFrame.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);

        resetViewsColor();

        if(this.wordIndex <= this.jsonObjectWordsList.size()) {

            if(this.wordIndex == this.jsonObjectWordsList.size()-1) {
                searchButton.setText(R.string.load_more);
            } else {
                searchButton.setText(R.string.next);
            }

            JSONObject currentWordObject = jsonObjectWordsList.get(this.wordIndex);
            try {
                String currentWord = currentWordObject.getString("word");
                JSONObject currentOptions = currentWordObject.getJSONObject("options");

                wordView.setText(currentWord);

                // Keys are taken in the JSONObject's iteration order, so the j-th key fills
                // answers.get(j) and option positions follow that order.
                Iterator<?> keys = currentOptions.keys();

                int j = 0;
                while( keys.hasNext() ) {
                    String key = (String)keys.next();
                    String answer = currentOptions.getString(key);

                    final WordOption currentAnswer = new WordOption(currentWord, answer, key);

                    final TextView currentTextView = answers.get(j);
                    currentTextView.setText(currentAnswer.getAnswer());

                    // Each option gets a new listener bound to its own WordOption, replacing the
                    // one from the previous word.
                    currentTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing all four options first keeps only the latest tap marked.
                            resetViewsColor();

                            // The key "11" marks the correct answer
                            if(currentAnswer.getKey().equals("11")){
                                currentTextView.setTextColor(ContextCompat.getColor(ActivityVocab.this, R.color.lightGreen));
                                currentTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_correct, 0);
                                // Only a correct tap reveals the button, so the user must answer
                                // correctly to move on; a wrong tap hides it again.
                                searchButton.setVisibility(View.VISIBLE);
                                searchButtonFrame.setVisibility(View.VISIBLE);
                            } else {
                                currentTextView.setTextColor(ContextCompat.getColor(ActivityVocab.this, R.color.lightRed));
                                currentTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_wrong, 0);
                                searchButton.setVisibility(View.GONE);
                                searchButtonFrame.setVisibility(View.GONE);
                            }
                        }
                    });

                    j++;
                }

                makeViewsVisible();
                mAlsoMeans.setText(R.string.also_means);
            }catch (JSONException e) {

            }
            // Incremented even if the JSON for this word failed to parse.
            this.wordIndex++;

        } else {
            makeViewsInvisible();
            this.wordIndex = 9999;
            mAlsoMeans.setText(R.string.retry);
            searchButton.setText(R.string.load);
            searchButton.setVisibility(View.VISIBLE);
            searchButtonFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True while an unshown word remains; false after the last word, and whenever wordIndex is
     * 9999 with fewer words than that.
     */
    private boolean canDisplayNext() {
        return this.wordIndex < this.jsonObjectWordsList.size();
    }

    /**
     * Removes the right-hand icon and restores the default color on all four options.
     */
    private void resetViewsColor() {
        for(int i=0; i < this.answers.size(); i++) {
            final TextView currentTextView = answers.get(i);
            currentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            currentTextView.setTextColor(ContextCompat.getColor(this, R.color.primaryDark));
        }
    }

    /**
     * Fades in the word and every option and sets the hint text back to its default.
     */
    private void makeViewsVisible() {
        runAnimation(wordView);
        for(int i=0; i < this.answers.size(); i++) {
            final TextView currentTextView = answers.get(i);
            currentTextView.setVisibility(View.VISIBLE);
            runAnimation(currentTextView);
        }

        wordView.setVisibility(View.VISIBLE);
        mAlsoMeans.setText(R.string.also_means);
        searchButton.setVisibility(View.VISIBLE);
    }

    /**
     * reset and clearAnimation let the fade restart from the beginning each time, even if the
     * previous one is still running.
     */
    private void runAnimation(TextView tv){
        Animation a = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        a.reset();
        tv.clearAnimation();
        tv.startAnimation(a);
    }

    /**
     * Hides the quiz and the button and shows the please-wait text; callers that need another
     * message set it afterwards.
     */
    private void makeViewsInvisible() {
        for(int i=0; i < this.answers.size(); i++) {
            final TextView currentTextView = answers.get(i);
            currentTextView.setVisibility(View.GONE);
        }

        wordView.setVisibility(View.GONE);
        mAlsoMeans.setText(R.string.please_wait);
        searchButton.setVisibility(View.GONE);
    }

    /**
     * Shows the preloaded interstitial only if it finished loading, then always starts loading a
     * replacement.
     */
    public void showInterstitial() {
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
        loadInterstitial();
    }

    /**
     * Creates a new InterstitialAd on each call, replacing the previous one, and requests an ad
     * only when AppInfo returns a non-empty ID.
     */
    public void loadInterstitial() {
        // Load interstitial
        String mInterstitialAdId = AppInfo.getInterstitialId(this);
        if(!mInterstitialAdId.equals("")) {
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(mInterstitialAdId);

            mInterstitial.setAdListener(new ToastAdListener(this));

            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitial.loadAd(adRequest);
        }
    }

    /**
     * Adds a smart banner to bannerFrame and requests an ad, only when a banner ID is set.
     */
    public void loadBannerAd() {
        // Load banner ad
        String mBannerAdId = AppInfo.getBannerId(this);
        if(!mBannerAdId.equals("")) {
            FrameLayout adFL = (FrameLayout) findViewById(R.id.bannerFrame);
            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }
}
