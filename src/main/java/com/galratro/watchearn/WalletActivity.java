/*
 * Shows the user's point balance and submits redemption requests for a PayTm transfer or an Amazon
 * or Dominos voucher. onCreate shows the spinner and calls getPoints(), which posts the mobile
 * number saved in shared preferences. parsePointsResponse then puts the server's message into
 * totalPointsTextView, or "0.0" on failure. The three submit buttons check their fields against
 * that displayed balance, set typeString, amountString and contactString, and call redeemAmount(),
 * whose reply goes to parseRedeemResponse. The three strings must be set before redeemAmount()
 * runs, since both the request and the success message read them.
 */
package com.galratro.watchearn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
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

public class WalletActivity extends AppCompatActivity
{
    /**
     * Its text is the only record of the balance: the submit checks parse it as a number, and both
     * response parsers write to it.
     */
    TextView totalPointsTextView;
    EditText enterMobileNumberPayTmEditText,enterAmountPayTmEditText;
    EditText enterEmailIdAmazonEditText,enterEmailIdDominosEditText;
    TextView submitDominosTextView,submitAmazonTextView,submitPayTmTextView;
    ProgressDialog progressDialog;
    // loopj 1.4.4 holds a response handler only weakly once its request ends: keep it until the answer is handled.
    AsyncHttpResponseHandler pointsResponseHandler;
    AsyncHttpResponseHandler redeemResponseHandler;
    SharedPreferences sharedpreferences;
    /**
     * One map for the whole activity, never cleared: the number put by getPoints stays in it, and
     * each redemption overwrites the four redeem keys with the latest values.
     */
    RequestParams params=new RequestParams();
    /**
     * Set by a submit button just before redeemAmount(); typeString is "1" for PayTm, "2" for
     * Amazon and "3" for Dominos, and parseRedeemResponse reads it again to pick its message.
     */
    String amountString,contactString,typeString;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        totalPointsTextView=findViewById(R.id.totalPointsTextView);
        enterMobileNumberPayTmEditText=findViewById(R.id.enterMobileNumberPayTmEditText);
        enterAmountPayTmEditText=findViewById(R.id.enterAmountPayTmEditText);
        enterEmailIdAmazonEditText=findViewById(R.id.enterEmailIdAmazonEditText);
        enterEmailIdDominosEditText=findViewById(R.id.enterEmailIdDominosEditText);
        submitDominosTextView=findViewById(R.id.submitDominosTextView);
        submitAmazonTextView=findViewById(R.id.submitAmazonTextView);
        submitPayTmTextView=findViewById(R.id.submitPayTmTextView);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Wallet");
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");
        // Shown before getPoints() so the non-cancelable spinner covers the buttons until a
        // balance, or "0.0", is on screen; the success parser and the failure handler both dismiss
        // it.
        progressDialog.show();
        getPoints();
        submitPayTmTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each test is nested, so only the first one that fails sets an error. The number
                // must be exactly 10 characters after trimming. The amount must be above 99, below
                // 5001 and no more than the shown balance. For example, "150" with a balance of
                // "200.0" passes all three and is sent as type "1"; "100.5" also passes, since the
                // bounds are compared as doubles.
                if(enterMobileNumberPayTmEditText.getText().toString().trim().length()!=0)
                {
                    if(enterMobileNumberPayTmEditText.getText().toString().trim().length()==10)
                    {
                        if(enterAmountPayTmEditText.getText().toString().trim().length()!=0)
                        {
                            if(Double.parseDouble(enterAmountPayTmEditText.getText().toString().trim())<5001)
                            {
                                if(Double.parseDouble(enterAmountPayTmEditText.getText().toString().trim())>99)
                                {
                                    // The balance is parsed back from the text view, so it is
                                    // whatever the last points or redeem response wrote there.
                                    if(Double.parseDouble(enterAmountPayTmEditText.getText().toString().trim())<=Double.parseDouble(totalPointsTextView.getText().toString().trim()))
                                    {
                                        typeString="1";
                                        // The amount is sent as the trimmed text the user typed,
                                        // e.g. "150", not as the parsed double.
                                        amountString=enterAmountPayTmEditText.getText().toString().trim();
                                        contactString=enterMobileNumberPayTmEditText.getText().toString().trim();
                                        progressDialog.show();
                                        redeemAmount();
                                    }
                                    else
                                    {
                                        enterAmountPayTmEditText.setError("Please enter the amount lesser than or equal to your total Points!!!");
                                    }
                                }
                                else
                                {
                                    enterAmountPayTmEditText.setError("Please enter the amount Greater Than 1000!!!");
                                }
                            }
                            else
                            {
                                enterAmountPayTmEditText.setError("Please enter the amount Lesser Than 5000!!!");
                            }
                        }
                        else
                        {
                            enterAmountPayTmEditText.setError("Please enter the amount to transfer!!!");
                        }
                    }
                    else
                    {
                        enterMobileNumberPayTmEditText.setError("Please enter a valid mobile number!!!");
                    }
                }
                else
                {
                    enterMobileNumberPayTmEditText.setError("Please enter your PayTm Mobile Number!!!");
                }
            }
        });
        submitAmazonTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(enterEmailIdAmazonEditText.getText().toString().trim().length()!=0)
                {
                    if (Patterns.EMAIL_ADDRESS.matcher(enterEmailIdAmazonEditText.getText().toString().trim()).matches())
                    {
                        // The voucher costs a fixed 250 points: a shown balance of "250.0"
                        // qualifies and "249.5" does not. The request always carries amount "250"
                        // and type "2".
                        if (Double.parseDouble(totalPointsTextView.getText().toString()) >= 250)
                        {
                            typeString="2";
                            amountString="250";
                            contactString=enterEmailIdAmazonEditText.getText().toString().trim();
                            progressDialog.show();
                            redeemAmount();
                        }
                        else
                        {
                            enterEmailIdAmazonEditText.setError("You must have atlease 250 points for this offer!!!");
                        }
                    }
                    else
                    {
                        enterEmailIdAmazonEditText.setError("Please enter a valid Email Id!!!");
                    }
                }
                else
                {
                    enterEmailIdAmazonEditText.setError("Please enter your Email Id!!!");
                }
            }
        });
        // Same checks as the Amazon offer; it differs only in its input field and in sending type
        // "3".
        submitDominosTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(enterEmailIdDominosEditText.getText().toString().trim().length()!=0)
                {
                    if (Patterns.EMAIL_ADDRESS.matcher(enterEmailIdDominosEditText.getText().toString().trim()).matches())
                    {
                        if (Double.parseDouble(totalPointsTextView.getText().toString()) >= 250)
                        {
                            typeString="3";
                            amountString="250";
                            contactString=enterEmailIdDominosEditText.getText().toString().trim();
                            progressDialog.show();
                            redeemAmount();
                        }
                        else
                        {
                            enterEmailIdDominosEditText.setError("You must have atlease 250 points for this offer!!!");
                        }
                    }
                    else
                    {
                        enterEmailIdDominosEditText.setError("Please enter a valid Email Id!!!");
                    }
                }
                else
                {
                    enterEmailIdDominosEditText.setError("Please enter your Email Id!!!");
                }
            }
        });
    }

    /**
     * Posts the stored mobile number to the points URL; if none has been saved, the getString
     * default of an empty string is sent instead.
     */
    public void getPoints()
    {
        String url=URLConstants.getPointsURL;
        Log.d("url",url);
        sharedpreferences = getSharedPreferences(GetPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        String mobile_no=sharedpreferences.getString(GetPrefs.PREFS_MOBILE_NO,"");
        params.put(URLConstants.getPointsMobileNoTag,mobile_no);
        AsyncHttpClient client=new AsyncHttpClient();
        client.post(url, params, pointsResponseHandler = new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String response)
            {
                Log.d("filter response",response);
                parsePointsResponse(response);
            }
            @Override
            public void onFailure(int statusCode, Throwable error,String content)
            {
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                error.printStackTrace();
                // A failed request leaves the balance at "0.0", so later parseDouble calls on this
                // text still work, but every redemption fails its balance check: PayTm needs more
                // than 99 and vouchers need 250.
                totalPointsTextView.setText("0.0");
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

    public void parsePointsResponse(String response)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(response);
            // A missing or non-numeric "success" gives 0, which takes the "0.0" branch below.
            int status=jsonObj.optInt("success");
            String  message=jsonObj.optString("message");
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (status==1)
            {
                // The reply's "message" is shown as the balance text itself, so the submit checks
                // parse it as a number.
                totalPointsTextView.setText(message);
            }
            else
            {
                totalPointsTextView.setText("0.0");
            }
        }
        catch (JSONException e)
        {
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            totalPointsTextView.setText("0.0");
            e.printStackTrace();
        }
    }

    public void redeemAmount()
    {
        String url=URLConstants.redeemRequestURL;
        Log.d("url",url);
        sharedpreferences = getSharedPreferences(GetPrefs.PREFS_NAME, Context.MODE_PRIVATE);
        // The number is read from preferences again, the same source getPoints used, so both
        // requests identify the same user.
        String mobile_no=sharedpreferences.getString(GetPrefs.PREFS_MOBILE_NO,"");
        params.put(URLConstants.redeemRequestMobileNoTag,mobile_no);
        params.put(URLConstants.redeemRequestAmountTag,amountString);
        params.put(URLConstants.redeemRequestContactTag,contactString);
        params.put(URLConstants.redeemRequestTypeTag,typeString);
        AsyncHttpClient client=new AsyncHttpClient();
        // The reply goes to parseRedeemResponse, which reads typeString again; a button press that
        // changes it before the reply arrives changes the message shown.
        client.post(url, params, redeemResponseHandler = new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String response)
            {
                Log.d("filter response",response);
                parseRedeemResponse(response);
            }
            @Override
            public void onFailure(int statusCode, Throwable error,String content)
            {
                if(progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                // Unlike a failed points request, a failed redemption leaves the shown balance
                // unchanged and only shows a toast.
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

    public void parseRedeemResponse(String response)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(response);
            int status=jsonObj.optInt("success");
            String  message=jsonObj.optString("message");
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (status==1)
            {
                String messageToDisplay;
                // "1" gives the PayTm text, "2" the Amazon text, and any other value the Dominos
                // text; the buttons only ever set "3" otherwise.
                if(typeString.equalsIgnoreCase("1"))
                {
                    messageToDisplay="Your points transfer to PayTm is submitted, it will be done within 24 hours";
                }
                else if(typeString.equalsIgnoreCase("2"))
                {
                    messageToDisplay="Your Amazon Voucher Redeem Request is submitted, you will get your voucher in email within 24 hours";
                }
                else
                {
                    messageToDisplay="Your Dominos Voucher Redeem Request is submitted, you will get your voucher in email within 24 hours";
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setNegativeButton("OK", null);
                alert.setIcon(R.mipmap.ic_launcher);
                alert.setTitle(getApplicationContext().getResources().getString(R.string.app_name));
                alert.setMessage(messageToDisplay);
                alert.show();
                // The reply's message replaces the shown balance, so the next submit is checked
                // against the value the server returned.
                totalPointsTextView.setText(message);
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
            // Reached only for a reply that is not valid JSON; the shown balance is left
            // unchanged.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),"Oops Something went wrong !!!!",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow enabled in onCreate closes the screen directly, without the StartApp
            // back-press hook that onBackPressed calls.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The StartApp SDK handles the back press first, then the normal handling finishes the
        // activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

}
