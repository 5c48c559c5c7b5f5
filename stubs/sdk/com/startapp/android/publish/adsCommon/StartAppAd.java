// Stand-in for the StartApp SDK (an ad service, not rebuilt here): nothing is fetched from an ad
// network. loadAd readies a local ad; showAd shows it as a plain dialog whose ad view can be tapped.
package com.startapp.android.publish.adsCommon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        REWARDED_VIDEO
    }

    private final Context context;
    private boolean ready;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /**
     * Empty here; the real SDK may show an ad when the user presses back.
     */
    public static void onBackPressed(Context context) {
    }

    public void loadAd(AdMode adMode) {
        ready = true;
    }

    /**
     * The listener is ignored, so onVideoCompleted is never called, unlike the real SDK after a
     * rewarded video ends.
     */
    public void setVideoListener(VideoListener videoListener) {
    }

    public void showAd(final AdDisplayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.adNotDisplayed(StartAppAd.this);
                    return;
                }
                TextView adTextView = new TextView(context);
                adTextView.setText("Ad");
                adTextView.setTextSize(32);
                adTextView.setPadding(48, 96, 48, 96);
                adTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.adClicked(StartAppAd.this);
                    }
                });
                AlertDialog dialog = new AlertDialog.Builder(context).setView(adTextView)
                        .setNegativeButton("Close", null).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        listener.adHidden(StartAppAd.this);
                    }
                });
                dialog.show();
                listener.adDisplayed(StartAppAd.this);
            }
        });
    }
}
