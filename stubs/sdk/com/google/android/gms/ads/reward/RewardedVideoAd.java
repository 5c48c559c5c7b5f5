// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): never loaded, so its listener is never called.
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
