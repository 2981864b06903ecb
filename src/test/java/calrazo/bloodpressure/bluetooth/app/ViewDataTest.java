/*
 * Robolectric tests for the Viewalldata screen. setUp grants storage, writes the default user,
 * device name and 135/85 threshold files, and adds four readings for user U1. It then builds the
 * screen with CheckStaus "01" and settles. Tests read the row maps from the ListView adapter and
 * the average TextView, click buttons and menu items, and check the started intents. Any step that
 * starts screen loading must be followed by settle before asserting.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.os.AsyncTask;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewDataTest {
    Viewalldata screen;

    /** Lets the screens' AsyncTasks finish and their results reach the main thread. */
    static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop ends only after three checks in a row find no running or queued task. A single
        // quiet check could fall between one task finishing and the next being queued. Each round
        // sleeps so pool threads can run, then idles the main looper to deliver their results.
        for (int quiet = 0; quiet < 3; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }

    static void reading(String sys, String dia, String date, String afib, String note) {
        // BpRecord takes diastolic before systolic, so this helper swaps its first two arguments.
        // Pulse is always "70" and the user id always "U1", which the CSV header test expects.
        new DatabaseHelper(AppStart.app()).addContact(new BpRecord(dia, sys, "70", note, date, afib, "0", "U1", "2"));
    }

    @Before
    public void setUp() throws Exception {
        AppStart.grantStorage();
        Files.defaultUser();
        Files.write("Device.txt", "A6 BT");
        Files.write("SystolicThreshold.txt", "135");
        Files.write("DiastolicThreshold.txt", "85");
        // The rows sort newest first: 20:30 (130/90), 14:00 (110/70), 10:00 (140/80), 08:15
        // (120/80). Against 135/85, only 140/80 (by sys) and 130/90 (by dia) reach a threshold.
        reading("120", "80", "2024-11-03 08:15", "0", "null_inedit");
        reading("140", "80", "2024-11-03 10:00", "1", "after run");
        reading("130", "90", "2024-11-03 20:30", "0", "null_inedit");
        reading("110", "70", "2024-11-03 14:00", "0", "null_inedit");
        // The screen reads the user and threshold files when it is created, so they must be
        // written before this line.
        screen = Robolectric.buildActivity(Viewalldata.class, new Intent().putExtra("CheckStaus", "01")).setup().get();
        settle();
    }

    /**
     * The adapter is null after delete-all but non-null and empty for a blank user.
     */
    ListAdapter list() {
        return ((ListView) screen.findViewById(R.id.listViewall)).getAdapter();
    }

    String average() {
        return ((TextView) screen.findViewById(R.id.totalamavg)).getText().toString();
    }

    @Test
    public void listsTheDefaultUsersReadingsWithMarksAndAverage() {
        assertEquals(4, list().getCount());
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.topshow_name)).getText().toString());
        // newest first; a mark where sys or dia reaches its threshold, a note mark where there is a note
        Map<?, ?> evening = (Map<?, ?>) list().getItem(0), afternoon = (Map<?, ?>) list().getItem(1), late = (Map<?, ?>) list().getItem(2);
        // Item 0 is 130/90 (dia 90 ≥ 85). Item 2 is 140/80, the only reading with afib "1" and a
        // real note, so only it gets the note and AFib icons. A "null_inedit" note gets no note
        // icon.
        assertEquals(R.drawable.icon_red, evening.get("red_show"));
        assertNull(afternoon.get("red_show"));
        assertEquals(R.drawable.icon_red, late.get("red_show"));
        assertEquals(R.drawable.editlogo1_or, late.get("edit_message_col"));
        assertEquals(R.drawable.afiblogo, late.get("afib_col"));
        assertNull(evening.get("edit_message_col"));
        // (120+140+130+110)/4 = 125 and (80+80+90+70)/4 = 80.
        assertEquals("125/80", average());
    }

    @Test
    public void morningAndEveningShowTheirOwnAverages() throws Exception {
        screen.findViewById(R.id.ambt).performClick();
        settle();
        assertEquals(2, list().getCount());
        // Morning keeps 08:15 and 10:00: (120+140)/2 = 130 and (80+80)/2 = 80.
        assertEquals("130/80", average());
        assertTrue(!screen.averageDialog.isShowing());

        screen.findViewById(R.id.pmbt_all).performClick();
        settle();
        // Only 20:30 counts as evening; the 14:00 reading is left out.
        assertEquals(1, list().getCount());
        assertEquals("130/90", average());

        screen.findViewById(R.id.allviewbt).performClick();
        settle();
        assertEquals(4, list().getCount());
    }

    @Test
    public void deleteAllEmptiesTheList() {
        // Delete-all asks first, so the dialog's positive button must be pressed. Only the main
        // looper is idled here.
        shadowOf(screen).clickMenuItem(R.id.kill_data);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list());
        // With no rows, the average shows "0" rather than a sys/dia pair.
        assertEquals("0", average());
        assertTrue(new DatabaseHelper(screen).getRecordsByName("U1").isEmpty());
    }

    @Test
    public void shareWritesTheCsvAndOffersItToMail() throws Exception {
        screen.findViewById(R.id.viewall_email).performClick();
        settle();
        String csv = Files.read("BPData.csv");
        assertTrue(csv.startsWith("Name , Ann\nID , U1\n"));
        // Afib "1" is written as "AFib", and an empty field sits before the note.
        assertTrue(csv.contains("\"140\",\"80\",\"70\",\"AFib\",\"\",\"after run\""));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started intent is a chooser whose wrapped ACTION_SEND carries the file.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("BPData.csv"));
    }

    @Test
    public void tappingAReadingOpensIt() {
        ListView view = (ListView) screen.findViewById(R.id.listViewall);
        // Rows must be populated before performItemClick can click position 2, the 140/80 reading.
        shadowOf(view).populateItems();
        shadowOf(view).performItemClick(2);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditData.class.getName(), edit.getComponent().getClassName());
        assertEquals(((Map<?, ?>) list().getItem(2)).get("row_id"), edit.getStringExtra("RECORD_ID"));
    }

    @Test
    public void emptyUserFilesListNothingAndBackGoesHome() throws Exception {
        Files.write("output.txt", "");
        Files.write("username.txt", "");
        // The screen is rebuilt so that it reads the blanked files.
        screen = Robolectric.buildActivity(Viewalldata.class, new Intent().putExtra("CheckStaus", "01")).setup().get();
        settle();
        assertEquals("", ((TextView) screen.findViewById(R.id.topshow_name)).getText().toString());
        assertEquals(0, list().getCount());

        // Keys other than Back are not consumed.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
