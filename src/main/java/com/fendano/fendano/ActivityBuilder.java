package com.fendano.fendano;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActivityBuilder extends AppCompatActivity {

    //members---------------------

    private WebView webView;
    private String mWebsiteUrl = "";
    private String mWebsiteName = "";

    public static final String MY_SHARED_INFO = "mySharedInfo";
    public static final String INTERSTITIAL_PREF = "interstitial";
    public static final String BANNER_PREF = "banner";

    //Admob Interstitial
    private InterstitialAd mInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_builder);

        //website url
        mWebsiteUrl = "http://www.learning.example/app_build/build";
        final View loadingIndicator = findViewById(R.id.about_loading_indicator);

        //check internet connection first:
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Without a connection neither the banner nor the page is loaded, and webView is left
        // null.
        if (networkInfo != null && networkInfo.isConnected()) {
            loadBannerAd();
            //load webview if there is internet connection

            //activate webview with navigation buttons: back/forword
            webView = (WebView) findViewById(R.id.about_webview);
            // Enable WebView to use the custom WebViewClient that defined below
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Show the Loading indicator while a page is loading.
                    loadingIndicator.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Once the page finishes loading, hide the Loading indicator.
                    loadingIndicator.setVisibility(View.GONE);
                }
            });

            webView.loadUrl(mWebsiteUrl);

            webView.getSettings().setJavaScriptEnabled(true);
        } else {
            Toast.makeText(this,
                    " لايوجد اتصال بالانترنت",
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Navigate back inside the web view before leaving the screen
        if(webView != null && webView.canGoBack()){
            webView.goBack();
        } else{
            super.onBackPressed();
        }
    }

    public void loadBannerAd(){

        String mBannerAdId = getBannerId();

        if(!mBannerAdId.equals("")) {//load the ad only if there is an ID, Empty String means the system switched off the ad

            FrameLayout adFL = (FrameLayout)findViewById(R.id.aboutBannerFrame);

            AdView myAdView = new AdView(this);
            myAdView.setAdSize(AdSize.SMART_BANNER);//SMART_BANNER //BANNER (full width x 50)
            myAdView.setAdUnitId(mBannerAdId);
            adFL.addView(myAdView);
            //load the ad:
            AdRequest adRequest = new AdRequest.Builder().build();
            myAdView.loadAd(adRequest);
        }
    }

    private String getBannerId(){

        // This is the same preferences file and key set named by the public constants above.
        final SharedPreferences settings = getSharedPreferences(MY_SHARED_INFO, MODE_PRIVATE);

        // A missing preference returns "", which loadBannerAd takes to mean no ad.
        return settings.getString(BANNER_PREF, "");
    }

}
