package tech.velnolio.qutar.NavigiationDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tech.velnolio.qutar.MixList;
import tech.velnolio.qutar.R;
import tech.velnolio.qutar.SplashActivity;
import tech.velnolio.qutar.TestSupport;

/** A hidden link ("showOrNot" "false") is shortened before it shows; it reaches Invite through the mix list. */
@RunWith(RobolectricTestRunner.class)
public class ShortLinkTest {

    @Before
    public void mysqlPath() throws Exception {
        TestSupport.freshStart();
        TestSupport.preferences().edit().putString("firebaseUseOrNot", "false").commit();
    }

    private static Invite openHidden(String link) throws Exception {
        SplashActivity.mixList = new MixList(new JSONObject()
                .put("appDownloadLinkShowOrNot", "false").put("appDownloadLinklink", link));
        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return invite;
    }

    @Test
    public void hiddenLinkShowsAsAShortLink() throws Exception {
        Invite invite = openHidden("https://links.example/app");

        Uri shortLink = Uri.parse(((TextView) invite.findViewById(R.id.sharelinkText)).getText().toString());
        assertEquals("https", shortLink.getScheme());
        assertEquals("invitelinks.example", shortLink.getHost());
        assertTrue(shortLink.getPath().length() > 1);
        assertEquals(View.GONE, invite.findViewById(R.id.linkProgressBar).getVisibility());
        assertTrue(invite.findViewById(R.id.shareButton).isClickable());
    }

    @Test
    public void emptyLinkFailsWithAToast() throws Exception {
        Invite invite = openHidden("");

        assertEquals("Something Wrong Please try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.linkProgressBar).getVisibility());
    }
}
