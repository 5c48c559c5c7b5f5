/*
 * Checks WalletActivity against the rewards server: the total it shows, and PayTm, Amazon and
 * Dominos redemptions with their input checks and refusals. open signs in a number with a chosen
 * count of ads, each worth 25 points, and show builds the activity and waits for its progress
 * dialog to close, which marks the points answer. submit waits for an alert newer than the one
 * before and not the progress dialog, because the progress dialog itself becomes the latest alert
 * while the request runs. serverPoints then confirms what the server holds.
 */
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
import org.robolectric.shadows.ShadowAlertDialog;

import rewards.RewardsServer;

/** The wallet: the balance and the three ways to redeem it. */
public class WalletActivityTest extends AppTest {

    private WalletActivity wallet;

    private void open(String mobileNo, int ads) throws Exception {
        signIn(mobileNo, ads);
        show();
    }

    private void show() throws Exception {
        wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The progress dialog stays up while the points request runs. Once it closes, the total
        // has been filled in.
        waitFor(() -> !wallet.progressDialog.isShowing());
    }

    private String total() {
        return ((TextView) wallet.findViewById(R.id.totalPointsTextView)).getText().toString();
    }

    private void field(int id, String text) {
        ((EditText) wallet.findViewById(id)).setText(text);
    }

    /** Types the text into the field, submits and returns the field's error. */
    private String errorAfter(int fieldId, String text, int submitId) {
        field(fieldId, text);
        wallet.findViewById(submitId).performClick();
        return ((EditText) wallet.findViewById(fieldId)).getError().toString();
    }

    /** Submits, waits for the server's answer and returns the alert's message. */
    private String submit(int id) throws Exception {
        // Remembering the previous alert keeps an alert left over from earlier from being taken as
        // the answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        wallet.findViewById(id).performClick();
        // The progress dialog is itself an AlertDialog-based latest dialog while the request runs,
        // so it is excluded as well.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog() != wallet.progressDialog);
        return latestAlertMessage();
    }

    @Test
    public void showsTheServerTotal() throws Exception {
        open("9100000001", 3);
        // 3 ads × 25 = 75.
        assertEquals(String.valueOf(3 * RewardsServer.POINTS_PER_AD), total());
    }

    @Test
    public void transfersToPayTm() throws Exception {
        // 24 ads × 25 = 600 points; transferring 100 leaves 500, on the screen and on the server.
        open("9100000002", 24);
        field(R.id.enterMobileNumberPayTmEditText, "9123456789");
        field(R.id.enterAmountPayTmEditText, "100");
        assertEquals("Your points transfer to PayTm is submitted, it will be done within 24 hours", submit(R.id.submitPayTmTextView));
        assertEquals("500", total());
        assertEquals(500, serverPoints("9100000002"));
    }

    /** Redeems a voucher of 250 points from 300 to a@b.co; the alert starts with the given words. */
    private void redeemsVoucher(String mobileNo, int emailId, int submitId, String alert) throws Exception {
        // 12 ads × 25 = 300; redeeming 250 leaves the 50 checked below.
        open(mobileNo, 12);
        field(emailId, "a@b.co");
        // startsWith, because the alert text goes on past these words.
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
        // 8 ads × 25 = 200, so 201 is the smallest amount above the total.
        open("9100000005", 8);
        int number = R.id.enterMobileNumberPayTmEditText, amount = R.id.enterAmountPayTmEditText, submit = R.id.submitPayTmTextView;
        assertEquals("Please enter your PayTm Mobile Number!!!", errorAfter(number, "", submit));
        assertEquals("Please enter a valid mobile number!!!", errorAfter(number, "912345678", submit));
        field(number, "9123456789");
        assertEquals("Please enter the amount to transfer!!!", errorAfter(amount, "", submit));
        assertEquals("Please enter the amount Greater Than 1000!!!", errorAfter(amount, "50", submit));
        assertEquals("Please enter the amount Lesser Than 5000!!!", errorAfter(amount, "5001", submit));
        assertEquals("Please enter the amount lesser than or equal to your total Points!!!", errorAfter(amount, "201", submit));
        // Every attempt failed a local check, so nothing reached the server and it still holds
        // 200.
        assertEquals(200, serverPoints("9100000005"));
    }

    @Test
    public void voucherChecksAndRefusals() throws Exception {
        // 11 ads × 25 = 275, which the screen shows.
        open("9100000006", 11);
        assertEquals("Please enter your Email Id!!!", errorAfter(R.id.enterEmailIdAmazonEditText, "", R.id.submitAmazonTextView));
        assertEquals("Please enter a valid Email Id!!!", errorAfter(R.id.enterEmailIdAmazonEditText, "a@b", R.id.submitAmazonTextView));

        // The server total fell since the screen showed 275: it refuses the voucher
        post(URLConstants.redeemRequestURL, "mobile_no=9100000006&amount=100&contact=9123456789&type=1");
        field(R.id.enterEmailIdAmazonEditText, "a@b.co");
        // The server now holds 175, so it refuses the 250 redemption with success 0. The screen
        // keeps its stale 275.
        assertEquals("Oops Something went wrong !!!!", submit(R.id.submitAmazonTextView));
        assertEquals("275", total());

        // Reopening reads the server's 175. That is under 250, so the Dominos check fails on the
        // screen before any request is sent.
        show();
        assertEquals("175", total());
        assertEquals("You must have atlease 250 points for this offer!!!",
                errorAfter(R.id.enterEmailIdDominosEditText, "a@b.co", R.id.submitDominosTextView));
        assertEquals(175, serverPoints("9100000006"));

        shadowOf(wallet).clickMenuItem(android.R.id.home);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void unknownNumberShowsNoPoints() throws Exception {
        storeMobileNo("9100000099");
        show();
        // getPoints fails for an unregistered number, and the screen shows "0.0" rather than the
        // integer form that a successful total shows.
        assertEquals("0.0", total());
    }
}
