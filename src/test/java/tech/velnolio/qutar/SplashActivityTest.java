/*
 * Tests SplashActivity against a local HttpServer bound to the host, port and path of the
 * settings_url resource, so the activity's own URL reaches it. startAndWaitForInvite builds the
 * splash, idles until it finishes, and checks that the next started activity is Invite. The first
 * test opens Invite with that intent and checks that the served settings reach its views and
 * preferences. The second checks that Invite still opens with nothing stored when no server
 * answers.
 */
package tech.velnolio.qutar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import tech.velnolio.qutar.NavigiationDrawer.Invite;

/** The app's start, with the settings answered by a server of the test's own on the setting's port. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String LINK = "https://links.example/app";

    @Before
    public void freshStart() throws Exception {
        TestSupport.freshStart();
    }

    private static Intent startAndWaitForInvite() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes only after its background thread posts to the UI thread. idleUntil
        // runs that post.
        TestSupport.idleUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Invite.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void settingsFromTheServerLeadInviteThroughTheMixList() throws Exception {
        String image = TestSupport.shareImageFile();
        byte[] settings = new JSONObject().put("firebaseUseOrNot", "false")
                .put("appDownloadLinkShowOrNot", "true").put("appDownloadLinklink", LINK)
                .put("shareImageImageUrl", image).put("shareImageShareText", "Come and watch")
                .toString().getBytes(StandardCharsets.UTF_8);
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.settings_url));
        // The settings URL must name its port. Without one, getPort returns -1 and
        // InetSocketAddress rejects it.
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // Sending the body's exact length makes the response use a fixed Content-Length. The
            // close on the next line then ends the exchange.
            exchange.sendResponseHeaders(200, settings.length);
            exchange.getResponseBody().write(settings);
            exchange.close();
        });
        server.start();
        Intent next;
        try {
            next = startAndWaitForInvite();
        } finally {
            // Stopping in finally frees the port even when the wait fails. Otherwise a later
            // create on the same port could fail to bind.
            server.stop(0);
        }
        SharedPreferences preferences = TestSupport.preferences();
        // The splash's background thread stored this value from the served JSON.
        assertEquals("false", preferences.getString("firebaseUseOrNot", null));

        // Passing the splash's intent starts Invite exactly as the splash started it.
        Invite invite = Robolectric.buildActivity(Invite.class, next).setup().get();
        Dialog bar = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !bar.isShowing());

        assertEquals(LINK, ((TextView) invite.findViewById(R.id.sharelinkText)).getText().toString());
        assertFalse(bar.isShowing());
        assertNotNull(((ImageView) invite.findViewById(R.id.shareImage)).getDrawable());
        assertEquals(image, preferences.getString("ImageUrlShare", null));
        assertEquals("Come and watch", preferences.getString("inviteText", null));
    }

    @Test
    public void withoutTheServerInviteOpensAllTheSame() throws Exception {
        startAndWaitForInvite();

        // With no server, openStream throws an IOException that the splash catches. mixList stays
        // null and nothing is stored, but Invite is still started.
        assertNull(SplashActivity.mixList);
        assertFalse(TestSupport.preferences().contains("firebaseUseOrNot"));
    }
}
