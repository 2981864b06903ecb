/*
 * Tests Main, the home screen. Each button opens its screen, an update message offers tutorials or
 * a website, two back presses go to the launcher, and starting Main copies the Bluetooth log
 * folder to a backup folder. Navigation is checked through the queue of started intents, and each
 * read takes one intent off it.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * getNextStartedActivity removes the oldest intent, so consecutive calls see successive
     * starts. With nothing started it returns null and this line throws.
     */
    static String opened(Main main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.imageButton1).performClick();
        assertEquals(SettingsActivity.class.getName(), opened(main));
        main.findViewById(R.id.imageButton2).performClick();
        assertEquals(MutilDataDeviceScan.class.getName(), opened(main));
        // The scan button stays unclickable after it has been used once.
        assertFalse(main.findViewById(R.id.imageButton2).isClickable());
        main.findViewById(R.id.imageButton3).performClick();
        assertEquals(Viewalldata.class.getName(), opened(main));

        // the person file asks for storage first
        main.findViewById(R.id.imagebt_personFile).performClick();
        // The person file opens only after the permission result arrives. Request code 10 with a
        // result of 0, which is PackageManager.PERMISSION_GRANTED, stands for the user allowing
        // storage.
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(10, new String[0], new int[]{0});
        assertEquals(AddEahPerson.class.getName(), opened(main));
    }

    @Test
    public void updateDialogOpensTheTutorialsOrTheWebsite() {
        // With the updateMessage extra, Main shows an AlertDialog during setup. A fresh Main is
        // built for each of the two buttons.
        Intent updated = new Intent(AppStart.app(), Main.class).putExtra("updateMessage", 10);
        Main main = Robolectric.buildActivity(Main.class, updated).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TutorialList.class.getName(), opened(main));

        main = Robolectric.buildActivity(Main.class, updated).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.vendor.example/app", site.getDataString());
    }

    @Test
    public void backTwiceGoesHome() {
        // backPressed is static, so it is cleared before and after this test. That keeps presses
        // from another test from counting here.
        Main.backPressed = false;
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Keys other than back are not handled and return false.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press starts nothing. Only a second press on the same Main starts the
        // home intent.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        Main.backPressed = false;
    }

    @Test
    public void startBacksUpTheLogFolder() throws Exception {
        // The log is written under Download before Main starts. Creating Main copies it to
        // CalrazoConnectedHealthLogBackup with the same inner path and the same content.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File log = new File(downloads, "CalrazoConnectedHealthLog/StepLog/BLELOG.txt");
        log.getParentFile().mkdirs();
        java.nio.file.Files.write(log.toPath(), "connected".getBytes());
        Robolectric.buildActivity(Main.class).setup();
        File copy = new File(downloads, "CalrazoConnectedHealthLogBackup/StepLog/BLELOG.txt");
        assertEquals("connected", new String(java.nio.file.Files.readAllBytes(copy.toPath())));
    }
}
