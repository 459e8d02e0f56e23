// Stand-in for the ad service's InterstitialAd (the ad service is not rebuilt): a load answers
// through the listener (loaded, or failed for an empty ad unit id); show() opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String mAdUnitId = "";
    private AdListener mListener = new AdListener() {
    };
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoads.answer(mAdUnitId, () -> {
            mLoaded = true;
            mListener.onAdLoaded();
        }, mListener::onAdFailedToLoad);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mListener.onAdOpened();
        mListener.onAdClosed();
    }
}
