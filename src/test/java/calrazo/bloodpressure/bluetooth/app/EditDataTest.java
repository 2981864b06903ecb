/*
 * Tests the edit screen for a single reading, using one stored reading of user U1. setUp writes
 * the default user files, stores a reading whose note is the marker null_inedit, looks up its _id
 * and opens EditData with it as RECORD_ID. Each test then works the screen's buttons and checks
 * the database row and the next started activity. Where mail is sent, SendingEail is built from
 * that intent.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditDataTest {
    EditData screen;
    DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        AppStart.grantStorage();
        Files.defaultUser();
        ViewDataTest.reading("140", "80", "2024-11-03 10:00", "1", "null_inedit");
        db = new DatabaseHelper(AppStart.app());
        // U1 is the id Files.defaultUser writes to output.txt. The only reading for it is the one
        // stored above, so index 0 is that reading.
        String id = db.getRecordsByName("U1").get(0).get("_id");
        screen = Robolectric.buildActivity(EditData.class, new Intent().putExtra("RECORD_ID", id)).setup().get();
    }

    /**
     * Presses a button of the most recently shown AlertDialog, then runs the main looper so work
     * posted by the click is done before the assertions.
     */
    void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheNoteAndMailsTheReading() {
        assertEquals("Systolic (mmHg) 140", ((TextView) screen.findViewById(R.id.edit_sys)).getText().toString());
        screen.findViewById(R.id.edit_note_bt).performClick();
        EditText note = (EditText) screen.findViewById(R.id.edit_note);
        assertEquals(View.VISIBLE, note.getVisibility());
        // The stored marker null_inedit appears as an empty note field.
        assertEquals("", note.getText().toString());
        note.setText("after run");
        screen.findViewById(R.id.edit_send_bt).performClick();
        // Sending stores the typed note and also changes the row's cuff_status to 2.
        assertEquals("after run", db.getRecordsByName("U1").get(0).get("edittx"));
        assertEquals("2", db.getRecordsByName("U1").get(0).get("cuff_status"));

        // The send button's intent goes to SendingEail unchanged. Its fields show the reading, the
        // name Ann written by Files.defaultUser, and AFib.
        Intent mail = shadowOf(screen).getNextStartedActivity();
        SendingEail sending = Robolectric.buildActivity(SendingEail.class, mail).setup().get();
        assertEquals("140", ((TextView) sending.findViewById(R.id.send_mail_sys)).getText().toString());
        assertEquals("Ann", ((TextView) sending.findViewById(R.id.egetname)).getText().toString());
        assertEquals("AFib", ((TextView) sending.findViewById(R.id.sending_mail_afib)).getText().toString());
        assertEquals("after run", ((TextView) sending.findViewById(R.id.send_mail_edit)).getText().toString());
    }

    @Test
    public void anEmptyNoteIsStoredAsTheMarkerAndNotMailed() throws Exception {
        screen.findViewById(R.id.edit_note_bt).performClick();
        // A note left empty is written back as the null_inedit marker, not as an empty string.
        screen.findViewById(R.id.edit_send_bt).performClick();
        assertEquals("null_inedit", db.getRecordsByName("U1").get(0).get("edittx"));
        // SendingEail is built with an empty birthday file too, and it still hides the note row.
        Files.write("birthday.txt", "");
        SendingEail sending = Robolectric.buildActivity(SendingEail.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, sending.findViewById(R.id.send_mail_edit).getVisibility());
    }

    @Test
    public void offersCameraOrGallery() {
        // Positive chooses the camera and negative the gallery. The photo button is clicked again
        // before the second choice so that a fresh dialog is the latest one.
        screen.findViewById(R.id.edit_photo_bt).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.edit_photo_bt).performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void deletesTheReadingAndReturnsToTheList() {
        screen.findViewById(R.id.edit_delete_bt).performClick();
        // Confirming removes the only reading of U1 and opens Viewalldata.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.getRecordsByName("U1").isEmpty());
        assertEquals(Viewalldata.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
