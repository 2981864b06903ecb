/*
 * Checks the settings screens under Robolectric by driving them as a user would and reading back
 * what they start or write. The clean-data switch is checked through its change listener, both in
 * UserInfo and in cleanData.txt. Each entry's intent, the tutorial pagers' page counts and the
 * support screen's web link and log mail are checked too. The legal screen is checked for its
 * language-specific document and its key handling. Device.txt is set to "A6 BT" before each test,
 * and the support test shows that the mail button is wired even when that file is empty.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Locale;
import java.util.zip.ZipFile;

import calrazo.a6p2.bluetooth.app.user.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppStart.grantStorage();
        Files.write("Device.txt", "A6 BT");
    }

    /**
     * Returns the class name of the next activity the screen started. The call removes that intent
     * from the queue, so a second call sees the next one.
     */
    static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchWritesTheCleanFlagAndEntriesOpenTheirScreens() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        Preference clean = fragment.findPreference("switch_pref");
        // The listener is called directly with true and then false, because a click would only
        // toggle from whatever value is stored.
        clean.getOnPreferenceChangeListener().onPreferenceChange(clean, true);
        // After true, the flag is read through UserInfo. After false, it is read straight from
        // cleanData.txt, so both ways of reading the flag are covered.
        assertEquals("true", UserInfo.getCleanFlag().toString());
        clean.getOnPreferenceChangeListener().onPreferenceChange(clean, false);
        assertEquals("false", Files.read("cleanData.txt"));

        // The entries carry explicit intents, so their targets are checked without starting
        // anything.
        assertEquals(TutorialList.class.getName(), fragment.findPreference("tutorial_pref").getIntent().getComponent().getClassName());
        assertEquals(SupportInSettings.class.getName(), fragment.findPreference("support_pref").getIntent().getComponent().getClassName());
        assertEquals(LegalInSettings.class.getName(), fragment.findPreference("legal_pref").getIntent().getComponent().getClassName());
    }

    @Test
    public void tutorialListOpensItsFourPagers() throws Exception {
        TutorialList list = Robolectric.buildActivity(TutorialList.class).setup().get();
        int[] buttons = {R.id.how_creat_userfile, R.id.how_downloa, R.id.how_view, R.id.how_settings};
        int[] flippers = {R.id.viewFlipper, R.id.viewFlipper_d, R.id.viewFlipper_v, R.id.viewFlipper_s};
        // one page past the last index each pager's swipe code stops at
        int[] pages = {4, 7, 3, 2};
        for (int i = 0; i < 4; i++) {
            // Each button starts its pager as an intent. AppStart.show builds that activity so its
            // flipper can be looked up.
            list.findViewById(buttons[i]).performClick();
            Activity pager = AppStart.show(shadowOf(list).getNextStartedActivity());
            assertEquals(pages[i], ((ViewFlipper) pager.findViewById(flippers[i])).getChildCount());
        }
    }

    @Test
    public void supportOpensTheWebsiteAndMailsTheZippedLogs() throws Exception {
        // The log directory sits two levels below Downloads, and the zip is expected in Downloads
        // itself: stepLog's parent is the log folder, and that folder's parent is Downloads.
        File stepLog = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CalrazoConnectedHealthLog/StepLog");
        stepLog.mkdirs();
        java.nio.file.Files.write(new File(stepLog, "BLELOG.txt").toPath(), "connected".getBytes());
        SupportInSettings support = Robolectric.buildActivity(SupportInSettings.class).setup().get();

        support.findViewById(R.id.support_wbem).performClick();
        assertEquals("http://www.vendor.example/app", shadowOf(support).getNextStartedActivity().getDataString());

        support.findViewById(R.id.support_mail).performClick();
        // The mail goes through a chooser, so the real mail intent is read from the EXTRA_INTENT
        // extra.
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Log.zip"));
        // The archive holds the step log file written above plus a Version.txt that the screen
        // adds itself.
        ZipFile zip = new ZipFile(new File(stepLog.getParentFile().getParentFile(), "Log.zip"));
        assertNotNull(zip.getEntry("BLELOG.txt"));
        assertNotNull(zip.getEntry("Version.txt"));
        zip.close();

        // An empty device name must not stop the screen from wiring the mail button.
        Files.write("Device.txt", "");
        assertTrue(Robolectric.buildActivity(SupportInSettings.class).setup().get().findViewById(R.id.support_mail).hasOnClickListeners());
    }

    @Test
    public void legalOpensTheDocumentForTheLanguage() {
        Locale before = Locale.getDefault();
        try {
            for (String language : new String[]{"en", "de"}) {
                // The default locale is switched before each screen is built, because the screen
                // picks its document when it is created. The try/finally restores it so later
                // tests keep their own locale.
                Locale.setDefault(new Locale(language));
                LegalInSettings legal = Robolectric.buildActivity(LegalInSettings.class).setup().get();
                legal.findViewById(R.id.legal_privacy_policy).performClick();
                String url = shadowOf(legal).getNextStartedActivity().getDataString();
                // The document link carries the upper-cased language code, such as "_DE" for
                // German.
                assertTrue(url, url.contains("_" + language.toUpperCase()));
                // Keys other than back are not handled, so onKeyDown returns false.
                assertFalse(legal.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
                legal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // Back starts SettingsActivity and finishes the legal screen, rather than only
                // finishing it.
                assertEquals(SettingsActivity.class.getName(), opened(legal));
                assertTrue(legal.isFinishing());
            }
        } finally {
            Locale.setDefault(before);
        }
    }
}
