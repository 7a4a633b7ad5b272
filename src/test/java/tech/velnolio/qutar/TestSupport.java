package tech.velnolio.qutar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import tech.velnolio.qutar.NavigiationDrawer.Invite;

/** What the tests share: a fresh start of the app's statics, its preferences, and waiting for the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Invite and SplashActivity keep state in statics, which outlive a test in Robolectric's sandbox. */
    public static void freshStart() throws ReflectiveOperationException {
        java.lang.reflect.Field urlLink = Invite.class.getDeclaredField("urlLink");
        urlLink.setAccessible(true);
        urlLink.set(null, "");
        java.lang.reflect.Field firstTimeFlag = Invite.class.getDeclaredField("firstTimeFlag");
        firstTimeFlag.setAccessible(true);
        firstTimeFlag.set(null, true);
        SplashActivity.mixList = null;
    }

    public static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("QutarAllValues", Context.MODE_PRIVATE);
    }

    /** A small PNG file for the share image, as a path that Glide loads. */
    public static String shareImageFile() throws IOException {
        File image = File.createTempFile("share", ".png");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", image);
        return image.getPath();
    }

    /** Runs what reaches the main looper from other threads until the condition holds, for 15 s at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
