// Stand-in for the ad service's RewardItem (the ad service is not rebuilt): the app reads nothing
// from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
