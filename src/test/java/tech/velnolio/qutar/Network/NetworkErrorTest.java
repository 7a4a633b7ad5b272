/*
 * Drives Invite's offline alert through simulated connectivity. connection swaps the active
 * network on the ConnectivityManager shadow, sends the connectivity broadcast and idles the main
 * looper, so receivers run before the next assertion. The test checks that the alert follows each
 * change while the screen is started and closes on pause. It also checks that no receiver for the
 * connectivity action remains after stop.
 */
package tech.velnolio.qutar.Network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import tech.velnolio.qutar.NavigiationDrawer.Invite;
import tech.velnolio.qutar.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorTest {

    private static void connection(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network means offline. A CONNECTED Wi-Fi network counts as online.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        // Without the broadcast, registered receivers would not learn of the change. Without the
        // idle, they would run only after the assertions.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineDialogFollowsTheConnectionWhileInviteIsStarted() throws Exception {
        TestSupport.freshStart();
        TestSupport.preferences().edit().putString("firebaseUseOrNot", "false").commit();
        // Going offline before setup makes the alert show as soon as the screen starts.
        connection(false);

        ActivityController<Invite> controller = Robolectric.buildActivity(Invite.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        connection(true);
        assertFalse(dialog.isShowing());
        connection(false);
        assertTrue(dialog.isShowing());

        // Pausing the screen is expected to close the alert even though the connection is still
        // down.
        controller.pause();
        assertFalse(dialog.isShowing());
        controller.stop();
        // After stop, no receiver for the connectivity action may remain registered, so later
        // broadcasts reach nothing from this screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }
}
