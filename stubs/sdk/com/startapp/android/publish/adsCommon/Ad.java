// Stand-in for the StartApp SDK (an ad service, not rebuilt here): the ad handed to the listeners.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
