/*
 * Home menu with a banner ad and two entries. One opens ChannelsActivity and the other opens
 * WalletActivity. Both are started on top of this activity, so back returns here.
 */
package com.galratro.watchearn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class HomeActivity extends AppCompatActivity {

    TextView walletTextView,earnTextView;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        walletTextView=findViewById(R.id.walletTextView);
        earnTextView=findViewById(R.id.earnTextView);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is requested once per creation of the screen.
        mAdView.loadAd(adRequest);

        earnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context is enough here because the Intent only names the target
                // class.
                Intent intent=new Intent(getApplicationContext(),ChannelsActivity.class);
                startActivity(intent);
            }
        });

        walletTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),WalletActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The SDK's back-press hook runs before the default handling closes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
