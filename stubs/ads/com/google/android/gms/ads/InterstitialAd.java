// Stand-in for the ad service's InterstitialAd (the ad service is not rebuilt): a load answers
// through the listener (loaded, or failed for an empty ad unit id); show() puts up a plain "Ad"
// toast in place of the full-screen ad, then reports it opened and closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public final class InterstitialAd {
    private String mAdUnitId = "";
    private AdListener mListener = new AdListener() {
    };
    private boolean mLoaded;
    private final Context mContext;

    public InterstitialAd(Context context) {
        mContext = context;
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
        Toast.makeText(mContext, "Ad", Toast.LENGTH_SHORT).show();
        mListener.onAdOpened();
        mListener.onAdClosed();
    }
}
