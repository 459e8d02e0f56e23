// Stand-in for the ad service's banner view (the ad service is not rebuilt): a plain grey
// placeholder of the asked size that reads "Ad" once an ad unit id and a request are given.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize mAdSize = AdSize.SMART_BANNER;
    private String mAdUnitId = "";

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (mAdUnitId == null || mAdUnitId.isEmpty()) {
            return;
        }
        setText("Ad");
        setMinHeight(Math.round(mAdSize.heightDp * getResources().getDisplayMetrics().density));
    }
}
