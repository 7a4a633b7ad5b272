package tech.velnolio.qutar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tech.velnolio.qutar.NavigiationDrawer.Invite;

/**
 * Not a test: the README's start command. It starts the app from SplashActivity twice, as a user
 * would, with the stand-ins of stubs/ running, and prints what Invite shows each time. The first
 * start stores the content paths; the link comes on the second.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SharedPreferences preferences = TestSupport.preferences();
        for (int start = 1; start <= 2; start++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestSupport.idleUntil(splash::isFinishing);
            ActivityController<Invite> controller = Robolectric.buildActivity(Invite.class, shadowOf(splash).getNextStartedActivity()).setup();
            Invite invite = controller.get();
            TextView link = invite.findViewById(R.id.sharelinkText);
            Dialog bar = ShadowDialog.getLatestDialog();
            boolean firstStart = start == 1;
            TestSupport.idleUntil(() -> firstStart ? preferences.contains("mixData") : link.length() > 0 && !bar.isShowing());

            System.out.println("Start " + start + ": " + ((Toolbar) invite.findViewById(R.id.tool_bar)).getTitle()
                    + "\n  link: " + link.getText()
                    + "\n  share clickable: " + invite.findViewById(R.id.shareButton).isClickable()
                    + "\n  image in shareImage: " + (((ImageView) invite.findViewById(R.id.shareImage)).getDrawable() != null)
                    + "\n  stored mixData: " + preferences.getString("mixData", null));
            controller.pause().stop().destroy();
        }
    }
}
