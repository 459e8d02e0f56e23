/*
 * Shows one synonym of a saved word entry with up to three video clips, each played in its own
 * WebView with a caption line and a reload icon. onCreate reads the count, wordIndex and ID
 * extras, gets the entry's JSON text from AppInfo.getSynData and picks the synonym at wordIndex.
 * For each video it builds a player page address, which loadWebView opens only when a network is
 * available. Each WebView's client switches its caption between a loading message and the video's
 * vline HTML. The same three extras go on to the next screen or back to the examples screen, and
 * pausing or stopping blanks all three players.
 */
package com.fendano.fendano;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySynVideo extends AppCompatActivity {

    // UI Objects
    private TextView mWordView;
    private ImageButton mBtnStartNext;
    private TextView mVlineView1;
    private TextView mVlineView2;
    private TextView mVlineView3;
    private ImageView mReload1;
    private ImageView mReload2;
    private ImageView mReload3;
    private WebView mVideoWebView1;
    private WebView mVideoWebView2;
    private WebView mVideoWebView3;

    // Variables
    private int mVideoCount = 0;
    /**
     * Raw JSON text of the entry, read and parsed once in onCreate; tapping a reload icon does not
     * read it again.
     */
    private String mDataString;
    /**
     * Result of the latest connectivity check; loadWebView overwrites it on every call.
     */
    private boolean mConnected = false;
    /**
     * Zero-based position in the entry's synonyms array; an index past the end makes onCreate skip
     * all loading.
     */
    private int mWordIndex;
    private JSONArray mWordsArray;
    /**
     * Entry key, defaulting to 0 when the intent has no ID extra; it is passed unchanged to the
     * next screens.
     */
    private long mID;
    private int mCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syn_video);
        getSupportActionBar().hide();

        // Get network info
        ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // This first reading does not decide the initial loads, because loadWebView checks the
        // network again before each of them.
        if (networkInfo != null && networkInfo.isConnected()) {
            mConnected = true;
        } else {
            mConnected = false;
        }

        // get intent extra count
        mCount = getIntent().getIntExtra("count", 0);

        // get string with json data
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0L);
        mDataString = AppInfo.getSynData(this, mID);

        // get UI objects
        mWordView = (TextView) findViewById(R.id.videosWordView);
        mBtnStartNext = (ImageButton) findViewById(R.id.btnStartNewWord);
        mVideoWebView1 = (WebView) findViewById(R.id.videoWebView1);
        mVideoWebView2 = (WebView) findViewById(R.id.videoWebView2);
        mVideoWebView3 = (WebView) findViewById(R.id.videoWebView3);
        mVlineView1 = (TextView) findViewById(R.id.vlineView1);
        mVlineView2 = (TextView) findViewById(R.id.vlineView2);
        mVlineView3 = (TextView) findViewById(R.id.vlineView3);
        mReload1 = (ImageView) findViewById(R.id.reload1);
        mReload2 = (ImageView) findViewById(R.id.reload2);
        mReload3 = (ImageView) findViewById(R.id.reload3);

        // Any JSONException ends this block at once and is swallowed, so setup can stop partway:
        // with only two videos, getJSONObject(2) throws after videos 1 and 2 are set up, leaving
        // the third WebView blank and its reload icon without a listener.
        try {
            JSONObject baseJsonResponse = new JSONObject(mDataString);
            JSONArray synonymsArray = baseJsonResponse.getJSONArray("synonyms");
            final JSONObject currentSynonyms = synonymsArray.getJSONObject(mWordIndex);
            // An out-of-range wordIndex throws on the line above, so the word view keeps its
            // layout text and no video is loaded.
            mWordView.setText(currentSynonyms.getString("synonym"));

            // Load videos

            // video #1
            final JSONArray videosArray = currentSynonyms.getJSONArray("videos");
            // Starts at the number of videos and grows by one with each finished page, so after
            // onCreate it is only tested for zero.
            mVideoCount = videosArray.length();
            // Final so the client and reload listener below can capture it; an empty videos array
            // throws here, after mVideoCount was already set to 0.
            final JSONObject video1 = videosArray.getJSONObject(0);
            // video #1 WebViewClient
            mVideoWebView1.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mVlineView1.setText("Loading video...");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        // Runs after every finished page in this view, including the blank page
                        // loaded in onPause and onStop, so the caption is set again and
                        // mVideoCount grows each time.
                        mVlineView1.setText(Html.fromHtml(video1.getString("vline")));
                        mVideoCount++;
                    } catch (JSONException ignore) {
                    }
                }
            });
            // For videoId abc, vstart 12 and vend 30 the path ends in abc/12/30/1; the first
            // video's path ends in 1, and the paths for videos 2 and 3 end in 0.
            final String page1 = "http://wordapp.example/app_build/playyoutube/" + video1.getString("videoId") + "/"
                    + video1.getInt("vstart") + "/" + video1.getInt("vend") + "/1";
            loadWebView(mVideoWebView1, page1, mVlineView1);

            // Reload video #1
            mReload1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the same prebuilt address, so a retry after reconnecting replays the
                    // clip without parsing the JSON again.
                    loadWebView(mVideoWebView1, page1, mVlineView1);
                }
            });

            // video #2
            final JSONObject video2 = videosArray.getJSONObject(1);
            // video #2 WebViewClient
            mVideoWebView2.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mVlineView2.setText("Loading video...");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        mVlineView2.setText(Html.fromHtml(video2.getString("vline")));
                        mVideoCount++;
                    } catch (JSONException ignore) {
                    }
                }
            });
            final String page2 = "http://wordapp.example/app_build/playyoutube/" + video2.getString("videoId") + "/"
                    + video2.getInt("vstart") + "/" + video2.getInt("vend") + "/0";
            loadWebView(mVideoWebView2, page2, mVlineView2);

            // Reload video #2
            mReload2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWebView(mVideoWebView2, page2, mVlineView2);
                }
            });

            // video #3
            final JSONObject video3 = videosArray.getJSONObject(2);
            // video #3 WebViewClient
            mVideoWebView3.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mVlineView3.setText("Loading video...");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        mVlineView3.setText(Html.fromHtml(video3.getString("vline")));
                        mVideoCount++;
                    } catch (JSONException ignore) {
                    }
                }
            });
            final String page3 = "http://wordapp.example/app_build/playyoutube/" + video3.getString("videoId") + "/"
                    + video3.getInt("vstart") + "/" + video3.getInt("vend") + "/0";
            loadWebView(mVideoWebView3, page3, mVlineView3);

            // Reload video #3
            mReload3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWebView(mVideoWebView3, page3, mVlineView3);
                }
            });

        } catch (JSONException ignore) {
        }

        // Still 0 here only when the videos array was empty or parsing stopped before its length
        // was read; the message goes on the middle caption line.
        if(mVideoCount == 0){
            mVlineView2.setText("No videos found.");
        }


        // Button (Start next) click event
        mBtnStartNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start sub activity
                Intent startIntent = new Intent(getBaseContext(), ActivitySynType.class);
                // The same three extras carry the session forward, so the next screen can fetch
                // the same entry and synonym.
                startIntent.putExtra("count", mCount);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                // Finishing removes this screen from the back stack, so Back on the next screen
                // does not return here.
                finish();
            }
        });
        // Button exit
        ImageButton exitBtn = (ImageButton) findViewById(R.id.videoExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Leaves without opening another screen; the slide-down animation replaces the
                // default exit transition.
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        // btn back to examples
        ImageButton backButton = (ImageButton) findViewById(R.id.btnBackToExamples);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToExamples();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System Back opens the examples screen, the same as the back icon, instead of simply
        // closing.
        goBackToExamples();
    }

    public void goBackToExamples() {
        Intent startIntent = new Intent(getBaseContext(), ActivitySynExamples.class);
        startIntent.putExtra("count", mCount);
        startIntent.putExtra("wordIndex", mWordIndex);
        startIntent.putExtra("ID", mID);
        startActivity(startIntent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    // load page in web view if connected, otherwise show message
    private void loadWebView(WebView webView, String page, TextView textView) {
        // The connection is looked at again on each load, as a reload may come after it returned.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        mConnected = networkInfo != null && networkInfo.isConnected();
        if (mConnected) {
            // Turns on JavaScript in this view's settings on each successful load; the captions
            // are set by the client callbacks, not here.
            webView.loadUrl(page);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
        } else {
            // With no network the page stays as it was and only the caption shows the message; the
            // reload icon can try again later.
            textView.setText("No internet connction.");
        }
    }

    // stop video onStop method
    @Override
    protected void onStop() {
        // Blanking each player stops playback; after returning, the players stay blank until a
        // reload icon is tapped, because onCreate does not run again.
        mVideoWebView1.loadUrl("http://wordapp.example/app/emptypage.html");
        mVideoWebView2.loadUrl("http://wordapp.example/app/emptypage.html");
        mVideoWebView3.loadUrl("http://wordapp.example/app/emptypage.html");
        super.onStop();
    }

    // stop video onPause method
    @Override
    protected void onPause() {
        // The same blanking runs on pause, so a partly covered screen also stops its videos;
        // onStop then does it again.
        mVideoWebView1.loadUrl("http://wordapp.example/app/emptypage.html");
        mVideoWebView2.loadUrl("http://wordapp.example/app/emptypage.html");
        mVideoWebView3.loadUrl("http://wordapp.example/app/emptypage.html");
        super.onPause();
    }
}
