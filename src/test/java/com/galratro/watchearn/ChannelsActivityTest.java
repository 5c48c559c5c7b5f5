/*
 * Drives ChannelsActivity under Robolectric against the rewards server that AppTest starts. A
 * channel tap makes the StartAppAd stub post its ad dialog, and a tap on the dialog's view should
 * lead to a credit, seen as a toast and read back with serverPoints. Each test signs in its own
 * number so that totals from other tests don't mix in.
 */
package com.galratro.watchearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rewards.RewardsServer;

/** Earning points: a channel shows an ad, a tap on it is credited by the server. */
public class ChannelsActivityTest extends AppTest {

    /** Taps the channel, then the ad that it shows. */
    private static void watch(ChannelsActivity channels, int channelId) {
        channels.findViewById(channelId).performClick();
        // The stub's showAd posts its dialog to the main looper, so the dialog exists only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        // The dialog's view is the stub's ad TextView; clicking it calls the listener's adClicked.
        shadowOf(ad).getView().performClick();
        // Dismissing fires the stub's dismiss listener, which calls adHidden.
        ad.dismiss();
    }

    @Test
    public void tappedAdsAreCreditedByTheServer() throws Exception {
        signIn("9000000001", 0);
        ChannelsActivity channels = Robolectric.buildActivity(ChannelsActivity.class).setup().get();
        watch(channels, R.id.channel1TextView);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RewardsServer.POINTS_PER_AD + " Points ADDED ", ShadowToast.getTextOfLatestToast());
        // A fresh number starts at 0, so one ad gives POINTS_PER_AD, which is 25.
        assertEquals(RewardsServer.POINTS_PER_AD, serverPoints("9000000001"));

        watch(channels, R.id.channel4TextView);
        // The second toast marks the second credit: 2 × 25 = 50.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(2 * RewardsServer.POINTS_PER_AD, serverPoints("9000000001"));
    }

    @Test
    public void noAdUnknownNumberAndUpArrow() throws Exception {
        signIn("9000000002", 0);
        // Not yet resumed: no ad has been loaded
        ChannelsActivity channels = Robolectric.buildActivity(ChannelsActivity.class).create().get();
        channels.findViewById(R.id.channel2TextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With ready still false, the stub calls adNotDisplayed instead of showing a dialog.
        assertEquals("No Ads Found Please try again letter !!!!", latestAlertMessage());

        // This number was never registered, so watch.php answers success 0 and no toast may
        // appear.
        storeMobileNo("9000000099");
        channels = Robolectric.buildActivity(ChannelsActivity.class).setup().get();
        watch(channels, R.id.channel3TextView);
        waitFor(() -> "Oops Something went wrong !!!!".equals(latestAlertMessage()));
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(channels).clickMenuItem(android.R.id.home);
        assertTrue(channels.isFinishing());
    }
}
