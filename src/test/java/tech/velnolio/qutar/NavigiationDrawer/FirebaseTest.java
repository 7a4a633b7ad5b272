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

    private static final String DATABASE = "http://127.0.0.1:5000/";

    @Before
    public void freshStart() throws Exception {
        TestSupport.freshStart();
        Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
    }

    private static void put(String path, Object value) throws InterruptedException {
        final boolean[] written = {false};
        new Firebase(DATABASE + path).setValue(value, (error, ref) -> written[0] = error == null);
        TestSupport.idleUntil(() -> written[0]);
        assertTrue("written to the database " + DATABASE, written[0]);
    }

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

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
        TestSupport.idleUntil(() -> seen[0]);
    }

    @Test
    public void firstRunStoresThePathsOnlyWhenAllSevenAreThere() throws Exception {
        Map<String, Object> paths = values("webSeries", "w/", "movie", "m/", "all", "a/", "recent", "r/",
                "mixData", DATABASE + "firstRun/", "userDetail", "u/");
        put("path", paths);
        Robolectric.buildActivity(Invite.class).setup();
        waitForDataAt("path");
        SharedPreferences preferences = TestSupport.preferences();
        assertNull(preferences.getString("mixData", null));
        assertNull(preferences.getString("webSeriesPath", null));

        paths.put("driveImageShowOrNot", "true");
        put("path", paths);
        TestSupport.idleUntil(() -> preferences.contains("mixData"));

        assertEquals(DATABASE + "firstRun/", preferences.getString("mixData", null));
        assertEquals("w/", preferences.getString("webSeriesPath", null));
        assertEquals("a/", preferences.getString("all", null));
        assertEquals("r/", preferences.getString("recent", null));
        assertEquals("m/", preferences.getString("movie", null));
        assertEquals("u/", preferences.getString("userDetail", null));
        assertEquals("true", preferences.getString("driveImageShowOrNot", null));
    }

    @Test
    public void shownLinkMakesShareClickable() throws Exception {
        put("linkShown/qutarappDownloadLink", values("showOrNot", "true", "link", "https://links.example/app"));
        TestSupport.preferences().edit().putString("mixData", DATABASE + "linkShown/").commit();

        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        TextView link = invite.findViewById(R.id.sharelinkText);
        TestSupport.idleUntil(() -> link.getText().length() > 0);

        assertEquals("https://links.example/app", link.getText().toString());
        assertEquals(View.GONE, invite.findViewById(R.id.linkProgressBar).getVisibility());
        assertTrue(invite.findViewById(R.id.shareButton).isClickable());
    }

    @Test
    public void shareImageIsStoredAndShown() throws Exception {
        String image = TestSupport.shareImageFile();
        put("imageShown/qutarshareImage", values("imageUrl", image, "shareText", "Come and watch"));
        SharedPreferences preferences = TestSupport.preferences();
        preferences.edit().putString("mixData", DATABASE + "imageShown/").commit();

        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        Dialog bar = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !bar.isShowing());

        assertFalse(bar.isShowing());
        assertEquals(image, preferences.getString("ImageUrlShare", null));
        assertEquals("Come and watch", preferences.getString("inviteText", null));
        assertNotNull(((ImageView) invite.findViewById(R.id.shareImage)).getDrawable());
    }

    @Test
    public void storedShareImageShowsWithoutTheDatabase() throws Exception {
        TestSupport.preferences().edit().putString("mixData", DATABASE + "noImage/")
                .putString("ImageUrlShare", TestSupport.shareImageFile()).commit();

        Robolectric.buildActivity(Invite.class).setup();
        Dialog bar = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !bar.isShowing());

        assertFalse(bar.isShowing());
    }
}
