/*
 * Starts both ad SDKs, then after three seconds routes to LoginActivity when no mobile number is
 * stored and to HomeActivity otherwise. It finishes itself either way, so back does not return to
 * the splash. The number is read once in onCreate, before the delay, and captured by the Runnable.
 * onDestroy removes the pending Runnable, so leaving the splash early cancels the redirect.
 */
package com.galratro.watchearn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.galratro.watchearn.utils.GetPrefs;
import com.galratro.watchearn.utils.URLConstants;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Splash extends AppCompatActivity {

    SharedPreferences sharedpreferences;
    /**
     * Created on the main thread, so the delayed Runnable also runs on the UI thread and can start
     * activities.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Both ad SDKs are initialized here, before any of the later screens request ads.
        MobileAds.initialize(this, URLConstants.adMobAppID);

        StartAppSDK.init(this, URLConstants.startAppAdAppId, true);

        sharedpreferences = getSharedPreferences(GetPrefs.PREFS_NAME, Context.MODE_PRIVATE);

        // The default is an empty string, so a missing preference leads to the login branch.
        final String mobile_no=sharedpreferences.getString(GetPrefs.PREFS_MOBILE_NO,"");

        Log.d("mobile no pref", " " + mobile_no);

        // Go to login if no mobile number is stored, otherwise straight to home
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // For example, "" goes to LoginActivity, while any non-empty value, even a single
                // space, goes to HomeActivity.
                if(mobile_no.length()==0)
                {
                    Intent i=new Intent(getApplicationContext(),LoginActivity.class);
                    startActivity(i);
                    finish();
                    Log.d("in check", "Login page");
                }
                else
                {
                    Intent i=new Intent(getApplicationContext(),HomeActivity.class);
                    startActivity(i);
                    finish();
                    Log.d("in check", "Home Page");
                }
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // redirect.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
