/*
 * Shows up to three short video clips for one word of a lesson, each in its own WebView with a
 * caption line and a reload button. onCreate reads the word index and build ID from the intent,
 * parses the build's JSON, and for each of the first three entries of the word's videos array
 * builds a page address and passes it to loadWebView, which loads it only while online. Each
 * WebView's client switches the caption between a loading notice and the clip's HTML caption.
 * onPause and onStop load a blank page into all three views, and the navigation buttons pass the
 * same word index and ID on to the next or previous screen.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVideos extends AppCompatActivity {

    private TextView mWordView;
    private String mDataString;
    private ImageButton mBtnStartNext;
    /**
     * Position of the word inside the build's words array; read from the intent (0 if absent) and
     * passed unchanged to the next and previous screens.
     */
    private int mWordIndex;
    /**
     * ID of the lesson build, used to fetch its JSON data through AppInfo and forwarded along with
     * the word index.
     */
    private long mID;
    private WebView mVideoWebView1;
    private WebView mVideoWebView2;
    private WebView mVideoWebView3;

    private ImageView mReload1;
    private ImageView mReload2;
    private ImageView mReload3;

    private JSONArray mWordsArray;
    /**
     * Set to the length of the word's videos array during parsing and raised by one each time a
     * page finishes loading; only its zero test after parsing affects the display.
     */
    private int mVideoCount = 0;
    private TextView mVlineView1;
    private TextView mVlineView2;
    private TextView mVlineView3;

    /**
     * Connection state from the latest check; onCreate sets it and loadWebView refreshes it on
     * each load.
     */
    private boolean mConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videos);

        getSupportActionBar().hide();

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

        // Read data from intent
        mWordIndex = getIntent().getIntExtra("wordIndex", 0);
        mID = getIntent().getLongExtra("ID", 0);
        // Both extras default to 0 when absent, so a missing ID still reaches
        // AppInfo.getBuildData, whose string is parsed below.
        mDataString = AppInfo.getBuildData(this, mID);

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

        try {
            JSONObject baseJsonResponse = new JSONObject(mDataString);
            mWordsArray = baseJsonResponse.getJSONArray("words");
            // Throws JSONException if mWordIndex is outside the words array; the outer catch then
            // skips all video setup, leaving mVideoCount at 0 so the no-videos message appears.
            JSONObject currentWord = mWordsArray.getJSONObject(mWordIndex);
            //Set the view for the word displayed
            mWordView.setText(currentWord.getString("word"));

            JSONArray videosArray = currentWord.getJSONArray("videos");
            // Taken before any getJSONObject call. With an empty array, index 0 throws, the rest
            // is skipped, and the count of 0 triggers the no-videos text below. With one or two
            // videos the missing index also throws, so the later views get no client, page or
            // reload listener.
            mVideoCount = videosArray.length();

            final JSONObject video1 = videosArray.getJSONObject(0);
            // Installed before loadWebView so that the first page load already reports its start
            // and finish to the caption view.
            mVideoWebView1.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mVlineView1.setText("Loading video...");

                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        // The caption is stored as HTML in the JSON and is rendered with
                        // Html.fromHtml; a missing vline key leaves the loading text in place.
                        mVlineView1.setText(Html.fromHtml(video1.getString("vline")));
                        mVideoCount++;
                    } catch (JSONException e1) { }
                }
            });
            // Page address built from the clip's videoId, start and end values, plus a final
            // segment that is 1 here and 0 for the other two clips; declared final so the reload
            // listener can reuse it.
            final String page1 = "http://lessons.example/app_build/playyoutube/"+video1.getString("videoId")+"/"+video1.getInt("vstart")+"/"+video1.getInt("vend")+"/1";
            loadWebView(mVideoWebView1, page1,mVlineView1);
            // Reload calls loadWebView again, so it rechecks the connection and either reloads the
            // clip or shows the offline text.
            mReload1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWebView(mVideoWebView1, page1,mVlineView1);
                }
            });


            final JSONObject video2 = videosArray.getJSONObject(1);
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
                    } catch (JSONException e1) { }
                }
            });
            final String page2 = "http://lessons.example/app_build/playyoutube/"+video2.getString("videoId")+"/"+video2.getInt("vstart")+"/"+video2.getInt("vend")+"/0";
            loadWebView(mVideoWebView2, page2,mVlineView2);
            mReload2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWebView(mVideoWebView2, page2,mVlineView2);
                }
            });

            final JSONObject video3 = videosArray.getJSONObject(2);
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
                    } catch (JSONException e1) { }
                }
            });
            final String page3 = "http://lessons.example/app_build/playyoutube/"+video3.getString("videoId")+"/"+video3.getInt("vstart")+"/"+video3.getInt("vend")+"/0";
            loadWebView(mVideoWebView3, page3,mVlineView3);
            mReload3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWebView(mVideoWebView3, page3, mVlineView3);
                }
            });

        } catch (JSONException e) { }

        // Reached with 0 when parsing failed before the videos array was read or when that array
        // was empty; the message goes to the middle caption.
        if(mVideoCount == 0) {
            mVlineView2.setText("No videos found .");
        }

        // Starts the typing screen for the same word. This activity stays on the back stack, but
        // its WebViews were blanked in onPause and nothing reloads them on return, so the clips
        // come back only through the reload buttons.
        mBtnStartNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(getBaseContext(), ActivityType.class);
                startIntent.putExtra("wordIndex", mWordIndex);
                startIntent.putExtra("ID", mID);
                startActivity(startIntent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        ImageButton exitBtn = (ImageButton) findViewById(R.id.videoExit);
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without opening another screen, so the user returns to the activity
                // below this one in the task.
                ActivityVideos.this.finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        ImageButton backButton = (ImageButton) findViewById(R.id.btnBackToExamples);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackToExamples();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // The system back action is routed to the examples screen instead of only finishing this
        // one.
        goBackToExamples();
    }

    /**
     * Opens the examples screen for the same word and build, then finishes this activity so it is
     * not kept below the new screen.
     */
    public void goBackToExamples() {
        Intent startIntent = new Intent(getBaseContext(), ActivityExamples.class);
        startIntent.putExtra("wordIndex", mWordIndex);
        startIntent.putExtra("ID", mID);
        startActivity(startIntent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }

    /**
     * Loads page into webView when a network is up and turns on JavaScript for it; when offline,
     * only textView gets the no-connection text and the view keeps its previous content.
     */
    private void loadWebView(WebView webView, String page, TextView textView) {
        // The connection is looked at again on each load, as a reload may come after it returned.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        mConnected = networkInfo != null && networkInfo.isConnected();
        if(mConnected) {
            webView.loadUrl(page);
            webView.getSettings().setJavaScriptEnabled(true);
        } else {
            textView.setText("No internet connction.");
        }
    }

    @Override
    protected void onStop () {
        // Loading a blank page replaces the clips, so anything playing stops once the screen is no
        // longer visible.
        mVideoWebView1.loadUrl("http://lessons.example/app/emptypage.html");
        mVideoWebView2.loadUrl("http://lessons.example/app/emptypage.html");
        mVideoWebView3.loadUrl("http://lessons.example/app/emptypage.html");
        super.onStop();
    }

    @Override
    protected void onPause () {
        // onPause runs before onStop and also when the screen only loses focus, so the clips are
        // blanked in that case too.
        mVideoWebView1.loadUrl("http://lessons.example/app/emptypage.html");
        mVideoWebView2.loadUrl("http://lessons.example/app/emptypage.html");
        mVideoWebView3.loadUrl("http://lessons.example/app/emptypage.html");
        super.onPause();
    }

}
