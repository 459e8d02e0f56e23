// Stand-in for the ad service's RewardedVideoAd (the ad service is not rebuilt): a load answers
// through the listener (loaded, or failed for an empty ad unit id); show() plays the video through
// to its reward and closes it; destroy() drops the listener, and a load still pending then answers
// no one.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdLoads;
import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        AdLoads.answer(adUnitId, () -> {
            if (mListener != null) {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        }, code -> {
            if (mListener != null) {
                mListener.onRewardedVideoAdFailedToLoad(code);
            }
        });
    }

    public void destroy(Context context) {
        mListener = null;
        mLoaded = false;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewarded(new RewardItem() {
        });
        mListener.onRewardedVideoAdClosed();
    }
}
