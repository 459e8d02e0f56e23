/*
 * Loads and plays a rewarded video ad, then lets the user close the screen. onCreate starts the
 * mobile ads SDK, registers this activity as the ad listener and starts the load. The SDK then
 * calls onRewardedVideoAdLoaded, which plays the video and shows the close button, or
 * onRewardedVideoAdFailedToLoad, which shows a toast and finishes. onRewarded thanks the user, and
 * onDestroy releases the ad.
 */
package com.fendano.fendano;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class ActivityRewardedVideo extends AppCompatActivity implements RewardedVideoAdListener{

    private ImageView mClose;
    private RewardedVideoAd mVideoAd;
    private TextView mMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_video);
        //hide app bar
        getSupportActionBar().hide();
        mClose = (ImageView) findViewById(R.id.close);
        // The close button stays hidden until the load callback runs; if the load fails, the
        // activity finishes instead.
        mClose.setVisibility(View.GONE);

        // init mobile ads
        MobileAds.initialize(this, AppInfo.getAdmobAppId(this));
        // load the video
        mVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before loadRewardedVideoAd so that the loaded or failed callback
        // reaches this activity.
        mVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mMessage = (TextView) findViewById(R.id.message);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if(mVideoAd.isLoaded()) {
            mVideoAd.show();
        }
        // The close button is shown even when isLoaded is false, so the user can always leave once
        // this callback runs.
        mClose.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Toast.makeText(this,"Thank you for watching",Toast.LENGTH_LONG).show();
        mMessage.setText("Thank you for watching");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Toast.makeText(this,"Video not available now. ",Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad, which would otherwise keep this activity as its listener.
        mVideoAd.destroy(this);
        super.onDestroy();
    }

    private void loadRewardedVideoAd() {
        mVideoAd.loadAd(AppInfo.getRewardedId(this),
                new AdRequest.Builder().build());
    }

}
