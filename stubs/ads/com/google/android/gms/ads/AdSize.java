// Stand-in for the ad service's AdSize (the ad service is not rebuilt): the two banner sizes the
// app asks for, as a height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);
    public static final AdSize LARGE_BANNER = new AdSize(100);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
