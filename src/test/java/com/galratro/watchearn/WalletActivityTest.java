package com.galratro.watchearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.watchearn.utils.URLConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import rewards.RewardsServer;

/** Jobs 6 to 9: the balance and the three ways to redeem it. */
public class WalletActivityTest extends AppTest {

    private WalletActivity wallet;

    private void open(String mobileNo, int ads) throws Exception {
        signIn(mobileNo, ads);
        show();
    }

    private void show() throws Exception {
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        waitFor(() -> !wallet.progressDialog.isShowing());
    }

    private String total() {
        return ((TextView) wallet.findViewById(R.id.totalPointsTextView)).getText().toString();
    }

    private EditText field(int id, String text) {
        EditText editText = wallet.findViewById(id);
        editText.setText(text);
        return editText;
    }

    /** Submits, waits for the server's answer and returns the alert's message. */
    private String submit(int id) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        wallet.findViewById(id).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog() != wallet.progressDialog);
        return latestAlertMessage();
    }

    @Test
    public void showsTheServerTotal() throws Exception {
        open("9100000001", 3);
        assertEquals(String.valueOf(3 * RewardsServer.POINTS_PER_AD), total());
    }

    @Test
    public void transfersToPayTm() throws Exception {
        open("9100000002", 24);
        field(R.id.enterMobileNumberPayTmEditText, "9123456789");
        field(R.id.enterAmountPayTmEditText, "100");
        assertEquals("Your points transfer to PayTm is submitted, it will be done within 24 hours", submit(R.id.submitPayTmTextView));
        assertEquals("500", total());
        assertEquals(500, serverPoints("9100000002"));
    }

    /** Redeems a voucher of 250 points from 300 to a@b.co; the alert starts with the given words. */
    private void redeemsVoucher(String mobileNo, int emailId, int submitId, String alert) throws Exception {
        open(mobileNo, 12);
        field(emailId, "a@b.co");
        assertTrue(submit(submitId).startsWith(alert));
        assertEquals("50", total());
        assertEquals(50, serverPoints(mobileNo));
    }

    @Test
    public void redeemsAmazonVoucher() throws Exception {
        redeemsVoucher("9100000003", R.id.enterEmailIdAmazonEditText, R.id.submitAmazonTextView,
                "Your Amazon Voucher Redeem Request is submitted");
    }

    @Test
    public void redeemsDominosVoucher() throws Exception {
        redeemsVoucher("9100000004", R.id.enterEmailIdDominosEditText, R.id.submitDominosTextView,
                "Your Dominos Voucher Redeem Request is submitted");
    }

    @Test
    public void payTmChecks() throws Exception {
        open("9100000005", 8);
        EditText number = field(R.id.enterMobileNumberPayTmEditText, "");
        wallet.findViewById(R.id.submitPayTmTextView).performClick();
        assertEquals("Please enter your PayTm Mobile Number!!!", number.getError().toString());
        field(R.id.enterMobileNumberPayTmEditText, "912345678");
        wallet.findViewById(R.id.submitPayTmTextView).performClick();
        assertEquals("Please enter a valid mobile number!!!", number.getError().toString());
        field(R.id.enterMobileNumberPayTmEditText, "9123456789");
        EditText amount = field(R.id.enterAmountPayTmEditText, "");
        wallet.findViewById(R.id.submitPayTmTextView).performClick();
        assertEquals("Please enter the amount to transfer!!!", amount.getError().toString());
        field(R.id.enterAmountPayTmEditText, "50");
        wallet.findViewById(R.id.submitPayTmTextView).performClick();
        assertEquals("Please enter the amount Greater Than 1000!!!", amount.getError().toString());
        field(R.id.enterAmountPayTmEditText, "5001");
        wallet.findViewById(R.id.submitPayTmTextView).performClick();
        assertEquals("Please enter the amount Lesser Than 5000!!!", amount.getError().toString());
        field(R.id.enterAmountPayTmEditText, "201");
        wallet.findViewById(R.id.submitPayTmTextView).performClick();
        assertEquals("Please enter the amount lesser than or equal to your total Points!!!", amount.getError().toString());
        assertEquals(200, serverPoints("9100000005"));
    }

    @Test
    public void voucherChecksAndRefusals() throws Exception {
        open("9100000006", 11);
        EditText email = field(R.id.enterEmailIdAmazonEditText, "");
        wallet.findViewById(R.id.submitAmazonTextView).performClick();
        assertEquals("Please enter your Email Id!!!", email.getError().toString());
        field(R.id.enterEmailIdAmazonEditText, "a@b");
        wallet.findViewById(R.id.submitAmazonTextView).performClick();
        assertEquals("Please enter a valid Email Id!!!", email.getError().toString());

        // The server total fell since the screen showed 275: it refuses the voucher
        post(URLConstants.redeemRequestURL, "mobile_no=9100000006&amount=100&contact=9123456789&type=1");
        field(R.id.enterEmailIdAmazonEditText, "a@b.co");
        assertEquals("Oops Something went wrong !!!!", submit(R.id.submitAmazonTextView));
        assertEquals("275", total());

        show();
        assertEquals("175", total());
        EditText dominos = field(R.id.enterEmailIdDominosEditText, "a@b.co");
        wallet.findViewById(R.id.submitDominosTextView).performClick();
        assertEquals("You must have atlease 250 points for this offer!!!", dominos.getError().toString());
        assertEquals(175, serverPoints("9100000006"));

        shadowOf(wallet).clickMenuItem(android.R.id.home);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void unknownNumberShowsNoPoints() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("watchEarn", 0).edit().putString("mobile_no", "9100000099").commit();
        show();
        assertEquals("0.0", total());
    }
}
