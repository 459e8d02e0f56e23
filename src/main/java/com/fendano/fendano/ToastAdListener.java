package com.fendano.fendano;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Ad listener that records a readable reason when an ad fails to load. The other callbacks do
 * nothing.
 */
public class ToastAdListener extends AdListener {
    private Context mContext;
    private String mErrorReason;
    public ToastAdListener(Context context) {
        mContext=context;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The reason is cleared first, so a code other than the four listed leaves it as "" and
        // not as the text from an earlier failure.
        mErrorReason="";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                mErrorReason="Internal Error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                mErrorReason="Invalid Request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                mErrorReason="Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                mErrorReason="No Fill";
                break;
        }
    }

    /**
     * Returns "" until a load has failed, because the field starts as null.
     */
    public String getErrorReason(){
       return mErrorReason==null?"":mErrorReason;
    }
}
