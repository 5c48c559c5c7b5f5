/*
 * Checks a one-time code typed by the user against the code passed in the launching intent, then
 * registers the mobile number with the server. onCreate reads the intent extras "otp" and
 * "mobileNo". Both the text watcher and the submit button compare the trimmed input with the
 * expected code and, when a network is up, call register() and show the spinner. register() posts
 * the number asynchronously, and its handler passes the reply to parseJsonString. That method
 * dismisses the spinner and, on success, stores the number in shared preferences before opening
 * HomeActivity and closing this screen and the login screen.
 */
package com.galratro.watchearn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galratro.watchearn.utils.GetPrefs;
import com.galratro.watchearn.utils.URLConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTPActivity extends AppCompatActivity
{
    EditText otpEditText;
    TextView submitTextView;
    ProgressDialog progressDialog;
    // loopj 1.4.4 holds a response handler only weakly once its request ends: keep it until the answer is handled.
    AsyncHttpResponseHandler responseHandler;
    String mobileNoString;
    SharedPreferences sharedpreferences;
    /**
     * Static, so every instance of this activity shares it, and nothing clears it; register() puts
     * the mobile number under the same tag each time, so the most recent value is the one posted.
     */
    static RequestParams params=new RequestParams();
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        otpEditText=findViewById(R.id.otpEditText);
        submitTextView=findViewById(R.id.submitTextView);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Intent i=getIntent();
        // The expected code lives only in this final local, which both listeners below capture;
        // nothing else in the activity can read it.
        final String otpString=i.getExtras().getString("otp");
        mobileNoString=i.getExtras().getString("mobileNo");
        Log.d("mobile no",mobileNoString);
        // Non-cancelable, so the spinner stays up until a response callback dismisses it; each
        // exit path of the handlers and of parseJsonString checks isShowing() first.
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        otpEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Runs on every edit, so a matching code submits itself without the button being
                // pressed. A partial entry, e.g. "12" against "1234", sets the error on each
                // keystroke until the full code matches.
                if(otpEditText.getText().toString().trim().equals(otpString))
                {
                    if(isConnected())
                    {
                        // register() only queues the asynchronous request, so showing the dialog
                        // after the call still happens before any callback can dismiss it.
                        register();
                        progressDialog.show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Please check your internet connection",Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    otpEditText.setError("Please enter a valid OTP!!!");
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks run in order: an empty field gets its own message before any comparison,
                // so it is never reported as a wrong code.
                if(otpEditText.getText().toString().trim().length()!=0)
                {
                    if(otpEditText.getText().toString().trim().equals(otpString))
                    {
                        if(isConnected())
                        {
                            register();
                            progressDialog.show();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),"Please check your internet connection",Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        otpEditText.setError("Please enter a valid OTP!!!");
                    }
                }
                else
                {
                    otpEditText.setError("Please enter OTP!!!");
                }
            }
        });

    }

    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo() returns null when there is none, which the first test covers.
     */
    public boolean isConnected()
    {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if ( networkInfo != null && networkInfo.isConnected() )
            return true;
        else
            return false;
    }

    public void register()
    {
        String url=URLConstants.registerURL;
        Log.d("url",url);
        params.put(URLConstants.registerMobileNoTag,mobileNoString);
        AsyncHttpClient client=new AsyncHttpClient();
        client.post(url,params, responseHandler = new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String response)
            {
                Log.d("filter response",response);
                parseJsonString(response);
            }
            @Override
            public void onFailure(int statusCode, Throwable error,String content)
            {
                // For any failed request the user sees the same toast; the status code is only
                // logged, as 404, 500 or "other".
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(),"Oops Something went wrong !!!!",Toast.LENGTH_LONG).show();
                error.printStackTrace();
                if(statusCode == 404)
                {
                    Log.d("error fetching","404");
                }
                else if(statusCode == 500)
                {
                    Log.d("error fetching","500");
                }
                else
                {
                    Log.d("error fetching","other");
                }
            }
        });
    }

    public void parseJsonString(String response)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(response);
            // optInt yields 0 when "success" is missing or not a number, so such a reply goes to
            // the error dialog instead of throwing.
            int status=jsonObj.optInt("success");
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (status==1)
            {
                // WalletActivity later reads the number saved under this key to ask for points and
                // to send redemptions.
                sharedpreferences = getSharedPreferences(GetPrefs.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(GetPrefs.PREFS_MOBILE_NO,mobileNoString);
                editor.commit();
                Intent intent=new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(intent);
                finish();
                // Finishing the login screen as well leaves HomeActivity with neither this screen
                // nor login behind it, so back does not return to them.
                LoginActivity.loginActivity.finish();
            }
            else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setNegativeButton("OK", null);
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
                alert.setMessage("Oops Something went wrong !!!!");
                alert.show();
            }
        }
        catch (JSONException e)
        {
            // Reached only when the reply is not valid JSON; the spinner is cleared here as well,
            // since the try block may throw before its own dismiss runs.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),"Oops Something went wrong !!!!",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Lets the StartApp SDK handle the back press before the normal handling finishes the
        // activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
}
