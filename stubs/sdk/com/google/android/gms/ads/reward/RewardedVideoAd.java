// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): keeps its listener, never loaded.
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
