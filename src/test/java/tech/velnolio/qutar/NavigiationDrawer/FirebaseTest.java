/*
 * Tests Invite's Firebase path against a database at the DATABASE root. Each test writes its data
 * with put, which waits for the write callback and fails the test unless the write succeeded. Each
 * test points "mixData" at its own node, either stored directly or sent through the "path" node,
 * then opens Invite and idles the main looper until preferences or views show the result.
 * Afterwards it restarts and destroys the screen, changes the data, and asserts that nothing
 * followed the change.
 */
package tech.velnolio.qutar.NavigiationDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import tech.velnolio.qutar.R;
import tech.velnolio.qutar.TestSupport;

/**
 * The Firebase path, against the database stand-in in stubs/ on 127.0.0.1:5000. Each test puts its
 * own data under its own node, and the screen finds it through "mixData".
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    /**
     * Node paths are appended to this root by plain concatenation, so it must end with a slash.
     */
    private static final String DATABASE = "http://127.0.0.1:5000/";

    @Before
    public void freshStart() throws Exception {
        TestSupport.freshStart();
        Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Fails when the write reports an error and also when no callback comes within idleUntil's
     * limit, because written stays false in both cases.
     */
    private static void put(String path, Object value) throws InterruptedException {
        final boolean[] written = {false};
        // idleUntil runs the main looper between checks, which lets the completion callback be
        // delivered while the test waits.
        new Firebase(DATABASE + path).setValue(value, (error, ref) -> written[0] = error == null);
        TestSupport.idleUntil(() -> written[0]);
        assertTrue("written to the database " + DATABASE, written[0]);
    }

    /**
     * Reads its arguments as key, value, key, value. For example, values("a", "1", "b", "2") gives
     * {a=1, b=2}. An odd count throws ArrayIndexOutOfBoundsException when it reads past the last
     * key.
     */
    private static Map<String, Object> values(String... keysAndValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    /** Waits until a listener added now has seen the node, so the screen's earlier one has too. */
    private static void waitForDataAt(String path) throws InterruptedException {
        final boolean[] seen = {false};
        new Firebase(DATABASE + path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                seen[0] = true;
            }

            // A cancelled read leaves seen false, so the wait simply runs until idleUntil's limit.
            // Callers then check the outcome with their own asserts.
            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
        TestSupport.idleUntil(() -> seen[0]);
    }

    @Test
    public void firstRunStoresThePathsOnlyWhenAllSevenAreThere() throws Exception {
        // Holds six keys and leaves out driveImageShowOrNot, so this first write must not be
        // stored. mixData points at a node under the same database root.
        Map<String, Object> paths = values("webSeries", "w/", "movie", "m/", "all", "a/", "recent", "r/",
                "mixData", DATABASE + "firstRun/", "userDetail", "u/");
        put("path", paths);
        ActivityController<Invite> controller = Robolectric.buildActivity(Invite.class).setup();
        waitForDataAt("path");
        SharedPreferences preferences = TestSupport.preferences();
        // Neither value is stored, which shows the screen ignores a path node that lacks one of
        // the seven keys.
        assertNull(preferences.getString("mixData", null));
        assertNull(preferences.getString("webSeriesPath", null));

        // Writing again with the seventh key added fires the screen's still-attached listener with
        // a complete node.
        paths.put("driveImageShowOrNot", "true");
        put("path", paths);
        TestSupport.idleUntil(() -> preferences.contains("mixData"));

        assertEquals(DATABASE + "firstRun/", preferences.getString("mixData", null));
        // The node's webSeries value is stored under the key webSeriesPath. The other six keep
        // their own names as preference keys.
        assertEquals("w/", preferences.getString("webSeriesPath", null));
        assertEquals("a/", preferences.getString("all", null));
        assertEquals("r/", preferences.getString("recent", null));
        assertEquals("m/", preferences.getString("movie", null));
        assertEquals("u/", preferences.getString("userDetail", null));
        assertEquals("true", preferences.getString("driveImageShowOrNot", null));

        closeAfterARestart(controller);
        paths.put("webSeries", "changed/");
        put("path", paths);
        // Once the screen is destroyed, changing webSeries must leave the stored webSeriesPath as
        // it was.
        assertEquals("w/", preferences.getString("webSeriesPath", null));
    }

    /** Restarts the screen, which adds its listeners again, then leaves it, which must remove them all. */
    private static void closeAfterARestart(ActivityController<Invite> controller) {
        // Starts the screen a second time before destroying it. Callers then change the data and
        // expect no update, which checks that listeners added by either start stop firing.
        controller.pause().stop().restart().resume().pause().stop().destroy();
    }

    @Test
    public void shownLinkMakesShareClickable() throws Exception {
        // Writes showOrNot and link under qutarappDownloadLink in the node that mixData names
        // below.
        put("linkShown/qutarappDownloadLink", values("showOrNot", "true", "link", "https://links.example/app"));
        // commit writes synchronously, so the value is in place before Invite reads it during
        // setup.
        TestSupport.preferences().edit().putString("mixData", DATABASE + "linkShown/").commit();

        ActivityController<Invite> controller = Robolectric.buildActivity(Invite.class).setup();
        TextView link = controller.get().findViewById(R.id.sharelinkText);
        // An empty link means the screen has not yet received the node, so the test waits for any
        // text.
        TestSupport.idleUntil(() -> link.getText().length() > 0);

        assertEquals("https://links.example/app", link.getText().toString());
        // Once the link arrives, the test expects the progress bar hidden and the share button
        // clickable.
        assertEquals(View.GONE, controller.get().findViewById(R.id.linkProgressBar).getVisibility());
        assertTrue(controller.get().findViewById(R.id.shareButton).isClickable());

        closeAfterARestart(controller);
        put("linkShown/qutarappDownloadLink/link", "https://links.example/changed");
        // After the screen is destroyed, changing the link must not reach the TextView.
        assertEquals("https://links.example/app", link.getText().toString());
    }

    @Test
    public void shareImageIsStoredAndShown() throws Exception {
        String image = TestSupport.shareImageFile();
        put("imageShown/qutarshareImage", values("imageUrl", image, "shareText", "Come and watch"));
        SharedPreferences preferences = TestSupport.preferences();
        preferences.edit().putString("mixData", DATABASE + "imageShown/").commit();

        ActivityController<Invite> controller = Robolectric.buildActivity(Invite.class).setup();
        // Taken right after setup, this is the screen's progress dialog. Its closing is the sign
        // that the share image has loaded.
        Dialog bar = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !bar.isShowing());

        assertFalse(bar.isShowing());
        // The image path and share text are expected under the preference keys ImageUrlShare and
        // inviteText.
        assertEquals(image, preferences.getString("ImageUrlShare", null));
        assertEquals("Come and watch", preferences.getString("inviteText", null));
        assertNotNull(((ImageView) controller.get().findViewById(R.id.shareImage)).getDrawable());

        closeAfterARestart(controller);
        put("imageShown/qutarshareImage/shareText", "Changed");
        // A share text changed after the screen is destroyed must not replace the stored
        // inviteText.
        assertEquals("Come and watch", preferences.getString("inviteText", null));
    }

    @Test
    public void storedShareImageShowsWithoutTheDatabase() throws Exception {
        // No data exists under noImage, so only the stored ImageUrlShare path can supply the
        // image. The dialog must still close.
        TestSupport.preferences().edit().putString("mixData", DATABASE + "noImage/")
                .putString("ImageUrlShare", TestSupport.shareImageFile()).commit();

        Robolectric.buildActivity(Invite.class).setup();
        Dialog bar = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !bar.isShowing());

        assertFalse(bar.isShowing());
    }
}
