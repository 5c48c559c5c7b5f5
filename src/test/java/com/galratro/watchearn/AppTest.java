package com.galratro.watchearn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.galratro.watchearn.utils.GetPrefs;
import com.galratro.watchearn.utils.URLConstants;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import rewards.RewardsServer;

/** Starts the rewards server replacement where URLConstants.baseURL points, once for all the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = RewardsServer.start(URI.create(URLConstants.baseURL).getPort());
        }
    }

    /** Stops the server, so that the app's requests fail; startServer starts it again. */
    static void stopServer() {
        server.stop(0);
        server = null;
    }

    /**
     * Idles the main looper, where the app's server answers arrive, until the condition holds.
     * Collects garbage first, as a device may do before an answer is handled.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            System.gc();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Posts a form to the server as the app does and returns the answer's message, or null on success 0. */
    static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return answer.getInt("success") == 1 ? answer.getString("message") : null;
    }

    /** Registers the number on the server, earns it points for the given ads and stores it as signed in. */
    static void signIn(String mobileNo, int ads) throws Exception {
        post(URLConstants.registerURL, "mobile_no=" + mobileNo);
        for (int i = 0; i < ads; i++) {
            post(URLConstants.watchURL, "mobile_no=" + mobileNo);
        }
        storeMobileNo(mobileNo);
    }

    /** Stores the number where the app keeps the signed-in user's number. */
    static void storeMobileNo(String mobileNo) {
        RuntimeEnvironment.getApplication().getSharedPreferences(GetPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(GetPrefs.PREFS_MOBILE_NO, mobileNo).commit();
    }

    static int serverPoints(String mobileNo) throws Exception {
        return Integer.parseInt(post(URLConstants.getPointsURL, "mobile_no=" + mobileNo));
    }
}
