package com.fendano.fendano;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActivitySynonym extends AppCompatActivity {

    // Names for Shared Preferences
    public static final String MY_SHARED_INFO = "mySharedInfo";
    public static final String BANNER_PREF = "banner";
    public static final String INTERSTITIAL_PREF = "interstitial";

    private InterstitialAd mInterstitial;

    // Web view variables
    private String mWebsiteUrl = "";
    private String mWebsiteName = "";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_builder);

        mWebsiteUrl = "http://www.wordapp.example/synonyms";

        // reference to loading progress bar
        final View loadingIndicator = findViewById(R.id.about_loading_indicator);

        ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {

            // load banner ad
            loadBannerAd();

            // reference to web view
            webView = (WebView) findViewById(R.id.about_webview);

            // webViewClient
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // This method will be called when the page starts loading.
                    // To show as progressBar running.
                    loadingIndicator.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hide progressBar when page has finished loading.
                    loadingIndicator.setVisibility(View.GONE);
                }
            });

            // load url
            webView.loadUrl(mWebsiteUrl);
            // webView settings
            WebSettings webSettings = webView.getSettings();
            // setJavaScriptEnabled to true
            webSettings.setJavaScriptEnabled(true);
        } else {
            // connection not found message
            Toast.makeText(this,
                    " \u0644\u0627\u064a\u0648\u062c\u062f \u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // go Back in the webView history or finish activity if no history
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void loadBannerAd() {

        String mBannerAdId = getBannerId();

        // check Ad unit ID is not empty
        if (!mBannerAdId.equals("")) {
            // get banner FrameLayout
            FrameLayout adFL = (FrameLayout) findViewById(R.id.aboutBannerFrame);
            // create AdView
            AdView myAdView = new AdView(this);
            // set add size
            myAdView.setAdSize(AdSize.SMART_BANNER);
            // set Ad Unit Id
            myAdView.setAdUnitId(mBannerAdId);
            // add new AdView to FrameLayout
            adFL.addView(myAdView);

            // Load ads
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

    // method to read banner AdUnit ID from shared preferences
    private String getBannerId() {
        // Access Shared Preferences
        // parameter NAME of the file as a String value
        // parameter MODE, set to private mode
        SharedPreferences sharedInfo = getSharedPreferences(MY_SHARED_INFO, MODE_PRIVATE);
        // read value associated with known keys
        return sharedInfo.getString(BANNER_PREF, "");
    }

}
