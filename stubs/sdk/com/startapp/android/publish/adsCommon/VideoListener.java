// Stand-in for the StartApp SDK (an ad service, not rebuilt here): told when a video ad ends.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
