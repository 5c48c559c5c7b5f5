/*
 * Collects a mobile number, checks that it is exactly ten characters after trimming and that a
 * network is active, then posts it to the OTP URL. parseJsonString reads the reply. A success of 1
 * opens VerifyOTPActivity with the reply's message as the OTP and the number as extras. Any other
 * status, unparsable JSON or an HTTP failure keeps the user here and shows an error. A
 * non-cancelable spinner covers the screen from the tap until one of those outcomes dismisses it.
 */
package com.galratro.watchearn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galratro.watchearn.utils.URLConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
{

    EditText mobileNumberEditText;
    TextView submitTextView;
    /**
     * Static and shared across instances. Each request puts the number under the same key,
     * replacing the earlier value.
     */
    static RequestParams params = new RequestParams();
    /**
     * Assigned the newest instance in each onCreate.
     */
    public static LoginActivity loginActivity;
    ProgressDialog progressDialog ;
    // loopj 1.4.4 holds a response handler only weakly once its request ends: keep it until the answer is handled.
    AsyncHttpResponseHandler responseHandler;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mobileNumberEditText=findViewById(R.id.mobileNumberEditText);
        submitTextView=findViewById(R.id.submitTextView);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        loginActivity=this;

        // Built once and reused for every submit.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");

        submitTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Empty input gets the "enter" error, and any other length besides 10 gets the
                // "valid" error. For example, " 98765 " trims to 5 characters and is rejected.
                // Only the length is checked, not the characters.
                if (mobileNumberEditText.getText().toString().trim().length() != 0)
                {
                    if (mobileNumberEditText.getText().toString().trim().length() == 10)
                    {
                        // When offline, a toast is shown and neither the request nor the spinner
                        // starts.
                        if(isConnected())
                        {
                            // The post is asynchronous, so the spinner shown right after the call
                            // still appears before any reply is handled.
                            requestOTP();
                            progressDialog.show();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),
                                    "Please check your internet connection",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        mobileNumberEditText.setError("Please enter a valid mobile number!!!");
                    }
                }
                else
                {
                    mobileNumberEditText.setError("Please enter mobile number!!!");
                }
            }
        });

    }

    public boolean isConnected()
    {
        // getActiveNetworkInfo returns null when there is no default network, and that case yields
        // false just like a network that is not connected.
        ConnectivityManager connMgr = (ConnectivityManager)  getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // Requests an OTP for the entered mobile number.
    public void requestOTP() {
        Log.d("url",URLConstants.getOTPURL);
        // The trimmed number is sent, and the same trimmed value is passed on to
        // VerifyOTPActivity, so both screens use identical input.
        params.put(URLConstants.getOTPMobileNoTag, mobileNumberEditText.getText().toString().trim());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(URLConstants.getOTPURL, params, responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response)
            {
                parseJsonString(response);

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content)
            {
                // Any HTTP failure clears the spinner and shows a toast. The status code only
                // selects the log line.
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(),"Oops Something went wrong !!!!",Toast.LENGTH_LONG).show();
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

    public void parseJsonString(String response)
    {

        JSONObject jsonObj;

        String message;
        int status;

        try
        {
            jsonObj = new JSONObject(response);
            // optInt yields 0 when "success" is absent or non-numeric, so such replies take the
            // alert branch.
            status = jsonObj.optInt("success");
            message=jsonObj.optString("message");
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if (status == 1)
            {

                // On success the message carries the OTP
                Intent intent = new Intent(getApplicationContext(),VerifyOTPActivity.class);
                // The number is read again from the field when the reply arrives, not from the
                // value that was posted. This activity is not finished, so back from the next
                // screen returns here.
                intent.putExtra("otp",message);
                intent.putExtra("mobileNo",mobileNumberEditText.getText().toString().trim());
                startActivity(intent);

            }
            else
            {

                AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
                alert.setNegativeButton("OK", null);
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
                alert.setMessage("Oops Something went wrong !!!!");
                alert.show();
            }

        } catch (JSONException e)
        {
            // Malformed JSON clears the spinner and shows the same toast as an HTTP failure.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),"Oops Something went wrong !!!!",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The SDK's back-press hook runs before the default handling closes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
