/*
 * Tests Invite's own behaviour on the MySQL path, with no database involved. Each test resets the
 * statics and stores firebaseUseOrNot as "false". openWithLink fills SplashActivity.mixList with a
 * show flag and a link before building the screen, then idles the main looper so the link step
 * completes. The tests click views and then read the started chooser intent, the clipboard,
 * toasts, the progress dialog and the pending animation ids.
 */
package tech.velnolio.qutar.NavigiationDrawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import tech.velnolio.qutar.MixList;
import tech.velnolio.qutar.R;
import tech.velnolio.qutar.SplashActivity;
import tech.velnolio.qutar.TestSupport;

/**
 * The screen's own jobs and its short links. The links come through the MySQL path (the mix list),
 * so no database is needed here.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private static final String LINK = "https://links.example/invite";

    @Before
    public void mysqlPath() throws Exception {
        // Resets Invite's static link and first-run flag and clears mixList, because statics
        // outlive a test in Robolectric's sandbox.
        TestSupport.freshStart();
        // Preferences start empty on each test, so the path must be chosen here before any screen
        // is built.
        TestSupport.preferences().edit().putString("firebaseUseOrNot", "false").commit();
    }

    /**
     * mixList is static, so it must be set before buildActivity, because setup reads it. A
     * showOrNot of "true" should show the link unchanged, and "false" should turn it into a short
     * link.
     */
    private static Invite openWithLink(String showOrNot, String link) throws Exception {
        SplashActivity.mixList = new MixList(new JSONObject()
                .put("appDownloadLinkShowOrNot", showOrNot).put("appDownloadLinklink", link));
        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        // Runs tasks posted during setup, such as the short-link task's listener, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return invite;
    }

    /**
     * Each call consumes one started intent. The chooser carries the real share intent in
     * EXTRA_INTENT, and that inner intent is returned for checking.
     */
    private static Intent chooserFor(Invite invite, String title) {
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensWithToolbarBannerDialogAndSpinner() {
        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();

        assertEquals("Invite Friends", ((Toolbar) invite.findViewById(R.id.tool_bar)).getTitle().toString());
        // Masks the display options down to DISPLAY_HOME_AS_UP, so the assertion holds whatever
        // other flags are set.
        assertTrue((invite.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(((LinearLayout) invite.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        // The cast fails the test if the latest dialog is not a ProgressDialog.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please Wait...", shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.linkProgressBar).getVisibility());
        assertTrue(((RadioButton) invite.findViewById(R.id.shareLink)).isChecked());
    }

    @Test
    public void sharesTheInviteSentenceAndLink() throws Exception {
        Invite invite = openWithLink("true", LINK);

        invite.findViewById(R.id.shareButton).performClick();

        Intent share = chooserFor(invite, "Share With");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the invite sentence, a space and a newline, and then the link exactly
        // as given.
        assertEquals("Install this Amazing App to Watch Movies & WebSeries and Much More \n" + LINK,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesACopyOfTheApkAndSwitchesBack() throws Exception {
        // No mixList is set, so the link stays empty. Sharing the APK must work without a link.
        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        TextView buttonText = invite.findViewById(R.id.shareButtonText);

        invite.findViewById(R.id.shareApk).performClick();
        assertEquals(View.GONE, invite.findViewById(R.id.sharelinkText).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.taptoCopy).getVisibility());
        assertEquals("share Apk", buttonText.getText().toString());

        invite.findViewById(R.id.shareButton).performClick();
        Intent share = chooserFor(invite, "Share app via");
        Uri copy = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The APK must go out as a content Uri with a read grant, not as a file path that the
        // receiving app could not open.
        assertEquals(ContentResolver.SCHEME_CONTENT, copy.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = invite.getContentResolver().openInputStream(copy)) {
            // The bytes read through the content Uri must equal the installed APK at sourceDir,
            // byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get(invite.getApplicationInfo().sourceDir)), in.readAllBytes());
        }

        // Picking the link option again must restore the link views and the button text.
        invite.findViewById(R.id.shareLink).performClick();
        assertEquals(View.VISIBLE, invite.findViewById(R.id.sharelinkText).getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.taptoCopy).getVisibility());
        assertEquals("share invite link", buttonText.getText().toString());
    }

    @Test
    public void copiesTheShownLink() throws Exception {
        Invite invite = openWithLink("true", LINK);

        invite.findViewById(R.id.taptoCopy).performClick();

        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link is copy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenLinkShowsAsAShortLink() throws Exception {
        Invite invite = openWithLink("false", LINK);

        // The short link is expected to use https, the host given as the domain prefix, and a code
        // path. A path such as "/abc" is longer than the single slash a bare host would give.
        Uri shortLink = Uri.parse(((TextView) invite.findViewById(R.id.sharelinkText)).getText().toString());
        assertEquals("https", shortLink.getScheme());
        assertEquals("invitelinks.example", shortLink.getHost());
        assertTrue(shortLink.getPath().length() > 1);
        assertEquals(View.GONE, invite.findViewById(R.id.linkProgressBar).getVisibility());
        assertTrue(invite.findViewById(R.id.shareButton).isClickable());
    }

    @Test
    public void hiddenEmptyLinkFailsWithAToast() throws Exception {
        // An empty link cannot be shortened, so the task fails. The screen should then show a
        // toast and leave the progress bar spinning.
        Invite invite = openWithLink("false", "");

        assertEquals("Something Wrong Please try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.linkProgressBar).getVisibility());
    }

    @Test
    public void slowNetworkClosesTheDialogAfterTwentySeconds() {
        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

        // The dialog must survive 19 s and be gone after one more second, which pins the timeout
        // at 20 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(dialog.isShowing());
        assertEquals("Your internet connection is very slow please check it and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareImageThatFailsToLoadClosesTheDialog() throws Exception {
        // An absolute path to a file that does not exist makes the image load fail. That failure
        // must still close the dialog.
        TestSupport.preferences().edit().putString("ImageUrlShare", new File("missing-share.png").getAbsolutePath()).commit();
        Robolectric.buildActivity(Invite.class).setup();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

        TestSupport.idleUntil(() -> !dialog.isShowing());

        assertFalse(dialog.isShowing());
    }

    @Test
    public void upAndBackLeaveWithTheSlideDownAnimations() {
        Invite up = Robolectric.buildActivity(Invite.class).setup().get();
        // Opening the screen is expected to set slide_in_up as the enter animation.
        assertEquals(R.anim.slide_in_up, shadowOf(up).getPendingTransitionEnterAnimationResourceId());

        // Selecting the home item has the same effect as pressing back: the screen finishes with
        // the slide-down pair.
        up.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
        assertEquals(R.anim.slide_in_down, shadowOf(up).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_down, shadowOf(up).getPendingTransitionExitAnimationResourceId());

        Invite back = Robolectric.buildActivity(Invite.class).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(R.anim.slide_in_down, shadowOf(back).getPendingTransitionEnterAnimationResourceId());
    }
}
