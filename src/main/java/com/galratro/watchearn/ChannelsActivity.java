/*
 * Shows five channel entries, and tapping any of them displays the rewarded-video ad preloaded in
 * startAppAd while a spinner covers the screen. onResume reloads that ad, so a fresh one is
 * prepared each time the screen comes back. Credit is requested through reportWatchedAd when that
 * ad is clicked, or when the Google rewarded video this activity listens to reports a reward.
 * parseJsonString turns the server reply into a points toast or an error dialog. progressDialog is
 * shared by all these paths, and the ad and reply callbacks dismiss it if it is still showing.
 */
package com.galratro.watchearn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galratro.watchearn.utils.GetPrefs;
import com.galratro.watchearn.utils.URLConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelsActivity extends AppCompatActivity implements RewardedVideoAdListener{

    /**
     * Five channel rows that all call the same showRewardedVideoAd with no argument, so the tapped
     * channel never reaches the ad or the report.
     */
    TextView channel1TextView,channel2TextView,channel3TextView,channel4TextView,channel5TextView;
    SharedPreferences sharedpreferences;
    /**
     * Its events come back to this activity's RewardedVideoAdListener methods, and
     * onRewardedVideoAdLoaded shows it as soon as it is loaded.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private AdView mAdView;
    /**
     * Loaded once in onCreate and shown only from onRewardedVideoAdClosed, and only when it is
     * ready by then.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so one params object is shared by every instance of this activity. Each report puts
     * the mobile number under the same key, replacing the previous value.
     */
    static RequestParams params = new RequestParams();
    /**
     * A non-cancelable spinner that the user cannot close, so it stays up until one of the
     * callbacks dismisses it.
     */
    ProgressDialog progressDialog ;
    // loopj 1.4.4 holds a response handler only weakly once its request ends: keep it until the answer is handled.
    AsyncHttpResponseHandler responseHandler;

    /**
     * startAppAd backs the channel taps and is the one reloaded in onResume. startAppAd1 and
     * startAppAd2 serve showFullPageAd and showFullPageAd1, and neither is loaded in this class.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private StartAppAd startAppAd1 = new StartAppAd(this);
    private StartAppAd startAppAd2 = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, or they would find no views and return null.
        setContentView(R.layout.activity_channels);

        channel1TextView=findViewById(R.id.channel1TextView);
        channel2TextView=findViewById(R.id.channel2TextView);
        channel3TextView=findViewById(R.id.channel3TextView);
        channel4TextView=findViewById(R.id.channel4TextView);
        channel5TextView=findViewById(R.id.channel5TextView);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // getSupportActionBar returns null when the theme supplies no action bar, and these calls
        // would then throw. The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Channels");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(URLConstants.firstInterstitialAdUnitId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // Built once and reused for every tap and report, so isShowing reflects whichever request
        // is pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");

        channel1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks startAppAd to show its preloaded ad, then raises the spinner until an ad
                // callback clears it. The other four rows repeat this flow exactly.
                showRewardedVideoAd();

                progressDialog.show();
            }
        });

        channel2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedVideoAd();
              progressDialog.show();

            }
        });

        channel3TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showRewardedVideoAd();
                progressDialog.show();

            }
        });

        channel4TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedVideoAd();
                progressDialog.show();

            }
        });

        channel5TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showRewardedVideoAd();
                progressDialog.show();

            }
        });

    }

    private void showFullPageAd()
    {
        // Only a click on this ad triggers a credit report. The other callbacks just log.
        startAppAd1.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("in ad hidden", "Hidden");
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("in ad Displayed", "Displayed");
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("in ad Clicked", "Clicked");
               reportWatchedAd();
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("in ad Not Displayed", "Not Displayed");
            }
        });
    }

    private void showFullPageAd1()
    {

        // Same as showFullPageAd but for startAppAd2, and here a click only logs, so no credit is
        // requested.
        startAppAd2.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("in ad hidden", "Hidden");
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("in ad Displayed", "Displayed");
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("in ad Clicked", "Clicked");
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("in ad Not Displayed", "Not Displayed");
            }
        });
    }

    private void showRewardedVideoAd()
    {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.d("in ad hidden", "Hidden");
                // One ad can fire several callbacks in turn (displayed, clicked, hidden), so each
                // one checks isShowing before clearing the spinner.
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                Log.d("in ad Displayed", "Displayed");
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                Log.d("in ad Clicked", "Clicked");
                // Credit is requested on a click on the ad, and the spinner is already dismissed
                // by the time the report's reply arrives.
                reportWatchedAd();
            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                // When the ad cannot be shown, the spinner is cleared and an alert with a single
                // OK button asks the user to try again.
                Log.d("in ad Not Displayed", "Not Displayed");
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(ChannelsActivity.this);
                alert.setNegativeButton("OK", null);
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
                alert.setMessage("No Ads Found Please try again letter !!!!");
                alert.show();
            }
        });

        // The completion listener is empty, so finishing the video by itself triggers no report.
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });

    }


    @Override
    public void onRewarded(RewardItem rewardItem)
    {
        // A second route to crediting, through the Google rewarded video, reusing the same report
        // as the ad-click path.
        reportWatchedAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {

    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        // Chains the interstitial after the rewarded video closes. If it is not ready yet, nothing
        // is shown and only a log line is written.
        if (mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
        }
        else
        {
            Log.d("interstitial", "The interstitial wasn't loaded yet.");
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode)
    {
        // errorCode is not inspected: every load failure clears the spinner and shows the same
        // retry alert.
        if(progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(ChannelsActivity.this);
        alert.setNegativeButton("OK", null);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        alert.setMessage("No Ads Found Please try again letter !!!!");
        alert.show();
    }


    @Override
    public void onRewardedVideoAdLoaded()
    {
        // Shows the video immediately once it loads, so any load request turns straight into a
        // display.
        if(mRewardedVideoAd.isLoaded())
        {
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        if(progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRewardedVideoStarted()
    {

    }

    // Reports a watched ad for the stored mobile number so the server credits points.
    public void reportWatchedAd()
    {
        Log.d("url",URLConstants.watchURL);
        // Reads the number stored under PREFS_MOBILE_NO. If none is stored, an empty string is
        // sent as the mobile number.
        sharedpreferences= getSharedPreferences(GetPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        String mobile_no=sharedpreferences.getString(GetPrefs.PREFS_MOBILE_NO,"");
        params.put(URLConstants.watchMobileNoTag, mobile_no);
        // A new client is created per report. The handler is built on the UI thread, so its
        // callbacks run there and can touch the dialog.
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URLConstants.watchURL, params, responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response)
            {
                Log.d("filter response", response);
                parseJsonString(response);

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content)
            {
                // Failures are only logged, with 404 and 500 told apart from every other status,
                // and no message reaches the user.
                error.printStackTrace();
                if (statusCode == 404) {
                    Log.d("error fetching", "404");
                } else if (statusCode == 500) {
                    Log.d("error fetching", "500");
                } else {
                    Log.d("error fetching", "other");
                }
            }
        });

    }

    /**
     * Parses the credit reply. Only the JSONObject constructor can throw here, because optInt and
     * optString return defaults instead of throwing.
     */
    public void parseJsonString(String response) {

        JSONObject jsonObj;

        String message;
        int status;

        try
        {
            jsonObj = new JSONObject(response);
            // optInt gives 0 when "success" is missing or not numeric, which falls into the error
            // branch. For example, {"success":1,"message":"10"} produces the toast "10 Points
            // ADDED ".
            status = jsonObj.optInt("success");
            message=jsonObj.optString("message");
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if (status == 1)
            {
                Toast.makeText(this,message+" Points ADDED ",
                        Toast.LENGTH_SHORT).show();

            }
            else
            {

                AlertDialog.Builder alert = new AlertDialog.Builder(ChannelsActivity.this);
                alert.setNegativeButton("OK", null);
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
                alert.setMessage("Oops Something went wrong !!!!");
                alert.show();
            }

        } catch (JSONException e)
        {
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow just finishes this activity, returning to the screen that started it.
            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The SDK's static back-press hook runs before the default handling finishes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected  void  onResume(){
        super.onResume();
        Log.d("in Resume", "Resume");


        // Reloaded on every resume, including the return from a shown ad, so startAppAd has an ad
        // ready for the next tap.
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);

    }
}
