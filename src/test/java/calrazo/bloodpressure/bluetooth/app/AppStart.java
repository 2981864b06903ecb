/*
 * Drives a full app launch under Robolectric. launch grants storage and may seed the DefultUser
 * preference. show builds each named activity through its lifecycle and saves a screenshot of it.
 * Moving the main looper's clock forward 500 ms lets the first screen's posted start fire. Other
 * tests also call grantStorage and show on their own, to prepare storage and to open screens.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as the system would: the manifest's launch intent, FirstMain's
 * delayed start, then each screen FirstMain asks for, with a PNG of every screen shown saved under
 * target/screens. {@code -Dstart.state=N} stores that DefultUser state first (none: a first run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The README's start command (not part of the test run): one launch, in the given state. */
    @Test
    public void start() throws Exception {
        // An unset or empty property launches with no stored state. A value that is not an integer
        // makes Integer.valueOf throw.
        String state = System.getProperty("start.state");
        Activity shown = launch(state == null || state.isEmpty() ? null : Integer.valueOf(state));
        System.out.println("started " + shown.getClass().getSimpleName());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Storage as on a device: access granted, Download/ inside external storage, and FileProvider's
     * static cache of roots empty, as in a new process (each test has its own storage folder).
     */
    static void grantStorage() throws Exception {
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is FileProvider's private static map of path roots. Clearing it makes the next
        // getUriForFile resolve roots against this test's storage folder rather than one cached by
        // an earlier test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Launches the app and returns the screen that FirstMain's start opened.
     */
    static Activity launch(Integer defaultUserState) throws Exception {
        grantStorage();
        if (defaultUserState != null) {
            app().getSharedPreferences("DefultUser", 0).edit().putInt("DefultUser", defaultUserState).commit();
        }
        // The intent comes from the package manager, so the first screen is whichever activity the
        // manifest marks as launcher.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity first = show(launch);
        // Advancing the clock runs work posted with a delay of up to 500 ms. Without this step no
        // next activity has been started, getNextStartedActivity returns null, and show fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return show(shadowOf(first).getNextStartedActivity());
    }

    /**
     * Starts the activity the intent names, as the system would, and saves a PNG of it.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T show(Intent intent) throws Exception {
        // The intent must name its component explicitly, because the class is loaded from that
        // name; an implicit intent fails here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the window visible, as a real launch
        // would.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the screen posted to the main thread during setup, so the screenshot shows its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(activity);
        return activity;
    }

    /**
     * Renders the decor view at a fixed 480 by 800 pixels into a PNG named after the activity
     * class. Measuring and laying out by hand gives the tree a size that no real window provides
     * here. A second screenshot of the same class replaces the first.
     */
    static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder is relative to the test run's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
