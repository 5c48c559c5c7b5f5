package com.galratro.watchearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galratro.watchearn.utils.URLConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Signing in: the start, asking for a code, verifying it and registering, the home menu. */
public class SignInTest extends AppTest {

    /**
     * Ten digits, which the server's \d{10} check accepts for both getOTP and register.
     */
    private static final String MOBILE_NO = "9876543210";

    /**
     * Kept in a field so that typedCodeRegistersStoresNumberAndOpensHome can check that the login
     * screen finished once verification opened home.
     */
    private LoginActivity login;

    @Test
    public void splashOpensLoginWithoutStoredNumberAndHomeWithOne() throws Exception {
        // Robolectric gives each test a fresh application, so no number is stored when this runs.
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
        signIn(MOBILE_NO, 0);
        assertEquals(HomeActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    private Intent afterSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Nothing may have started by 2900 ms of looper time, but something must have started by
        // 3000 ms. This pins the splash delay to that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent, whereas peekNextStartedActivity above leaves
        // it in place.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loginAsksServerForCodeAndOpensVerify() throws Exception {
        Intent verify = requestCode(MOBILE_NO);
        assertEquals(VerifyOTPActivity.class.getName(), verify.getComponent().getClassName());
        // The server formats the code with %04d, so it is always four digits, leading zeros
        // included.
        assertTrue(verify.getStringExtra("otp").matches("\\d{4}"));
        assertEquals(MOBILE_NO, verify.getStringExtra("mobileNo"));
    }

    private Intent requestCode(String mobileNo) throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobileNumberEditText)).setText(mobileNo);
        login.findViewById(R.id.submitTextView).performClick();
        // The getOTP answer is handled on the main looper, which waitFor idles until the next
        // screen is started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void typedCodeRegistersStoresNumberAndOpensHome() throws Exception {
        Intent intent = requestCode(MOBILE_NO);
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.otpEditText)).setText(intent.getStringExtra("otp"));
        // No submit click here: the test expects typing the right code alone to start
        // registration.
        waitFor(verify::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The preferences are read by literal name and key, not through GetPrefs.
        assertEquals(MOBILE_NO, RuntimeEnvironment.getApplication().getSharedPreferences("watchEarn", 0).getString("mobile_no", ""));
        // post returns null when success is 0, and getPoints fails for unknown numbers, so a
        // non-null answer shows that register.php ran.
        assertNotNull("registered on the server", post(URLConstants.getPointsURL, "mobile_no=" + MOBILE_NO));
    }

    @Test
    public void failedCodeRequestClosesSpinnerAndSaysSo() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobileNumberEditText)).setText(MOBILE_NO);
        // With the server stopped, the app's connection fails. The finally block starts a new
        // server, with empty totals, for the tests that follow.
        stopServer();
        try {
            login.findViewById(R.id.submitTextView).performClick();
            // progressDialog is read directly from the activity. Once it closes, the failure has
            // been handled.
            waitFor(() -> !login.progressDialog.isShowing());
            assertEquals("Oops Something went wrong !!!!", ShadowToast.getTextOfLatestToast());
        } finally {
            startServer();
        }
    }

    @Test
    public void wrongNumberWrongCodeAndRefusalAreShown() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText mobile = login.findViewById(R.id.mobileNumberEditText);
        login.findViewById(R.id.submitTextView).performClick();
        assertEquals("Please enter mobile number!!!", mobile.getError().toString());
        // Nine digits gives a different error from an empty field.
        mobile.setText("987654321");
        login.findViewById(R.id.submitTextView).performClick();
        assertEquals("Please enter a valid mobile number!!!", mobile.getError().toString());

        Intent intent = requestCode(MOBILE_NO);
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, intent).setup().get();
        EditText otp = verify.findViewById(R.id.otpEditText);
        verify.findViewById(R.id.submitTextView).performClick();
        assertEquals("Please enter OTP!!!", otp.getError().toString());
        // Appending a digit makes a five-digit code that cannot match, so only the error shows and
        // nothing starts.
        otp.setText(intent.getStringExtra("otp") + "9");
        verify.findViewById(R.id.submitTextView).performClick();
        assertEquals("Please enter a valid OTP!!!", otp.getError().toString());
        assertNull(shadowOf(verify).peekNextStartedActivity());

        // A number that the server refuses to register
        intent.putExtra("mobileNo", "98765");
        // The intent still carries the right code, so verification passes and only register.php
        // refuses the five-digit number.
        verify = Robolectric.buildActivity(VerifyOTPActivity.class, intent).setup().get();
        ((EditText) verify.findViewById(R.id.otpEditText)).setText(intent.getStringExtra("otp"));
        waitFor(() -> "Oops Something went wrong !!!!".equals(latestAlertMessage()));
        assertNull(shadowOf(verify).peekNextStartedActivity());
    }

    @Test
    public void homeOpensChannelsAndWallet() {
        // No number is signed in: the two menu entries are expected to open their screens
        // regardless.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.earnTextView).performClick();
        assertEquals(ChannelsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.walletTextView).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
