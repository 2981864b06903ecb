/*
 * Shows one stored reading, found by the record id passed in the launching intent, and wires its
 * buttons for the note, photo, mail and delete. onCreate loads the row once into the fields, fills
 * the text views and hides the note editor. Later button actions read these fields rather than the
 * database, so they reflect the row as it was when the screen opened. Mail goes out by starting
 * SendingEail with the reading and the default user's details as extras.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import calrazo.a6p2.bluetooth.app.user.UserInfo;

/**
 * One reading from the list, by its record id in the RECORD_ID extra: shows it, edits its note,
 * offers a photo, deletes it, and sends it by mail through SendingEail.
 */
public class EditData extends Activity {
    DatabaseHelper dbHelper = new DatabaseHelper(this);
    int recordId;
    String dia, sys, pulse, time, afib, mam, status;
    /**
     * The note as stored ("null_inedit" when there is none) and the note to send.
     */
    String savedNote, editMessage;
    /**
     * The one note editor: shown by the note button, read by the mail button.
     */
    EditText noteField;
    TextView detailPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_data);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));

        // RECORD_ID arrives as text; a missing or non-numeric extra makes parseInt throw, and the
        // screen fails to open.
        recordId = Integer.parseInt(getIntent().getStringExtra("RECORD_ID"));
        ContactRecord contact = dbHelper.getContact(recordId);
        dia = contact.getDia();
        sys = contact.getSys();
        pulse = contact.getPul();
        time = contact.getDate();
        afib = contact.getAfib();
        mam = contact.getMam();
        status = contact.getCuffStatus();
        savedNote = contact.getEditText();
        // editMessage starts as the stored note. Unless a listener changes it first, mailing sends
        // the note as stored, including the "null_inedit" marker.
        editMessage = savedNote;

        ((TextView) findViewById(R.id.edit_date)).setText(time);
        ((TextView) findViewById(R.id.edit_sys)).setText(getString(R.string.com_sys) + " " + sys);
        ((TextView) findViewById(R.id.edit_dia)).setText(getString(R.string.com_dia) + " " + dia);
        ((TextView) findViewById(R.id.edit_pulse)).setText(getString(R.string.com_pulse) + " " + pulse);
        detailPanel = (TextView) findViewById(R.id.edit_detail);
        // The "null_inedit" marker stands for no note and shows as an empty panel. savedNote must
        // not be null, or equals throws.
        detailPanel.setText(savedNote.equals("null_inedit") ? "" : savedNote);
        noteField = (EditText) findViewById(R.id.edit_note);
        noteField.setVisibility(View.GONE);

        findViewById(R.id.edit_note_bt).setOnClickListener(new FieldToggleListener(this));
        findViewById(R.id.edit_photo_bt).setOnClickListener(new PhotoPickClickListener(this));
        findViewById(R.id.edit_send_bt).setOnClickListener(new EditConfirmListener(this));
        findViewById(R.id.edit_delete_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not cancelable, so it closes only through Yes or No. Yes is
                // handled by OpenViewAllListener and No by NoOpDialogListener.
                new AlertDialog.Builder(EditData.this).setCancelable(false).setMessage(R.string.com_delete)
                        .setPositiveButton(R.string.com_yes, new OpenViewAllListener(EditData.this))
                        .setNegativeButton(R.string.com_no, new NoOpDialogListener(EditData.this)).show();
            }
        });
    }

    void openCamera() {
        // Started with startActivity rather than for a result, so the captured photo is never
        // returned to this screen.
        startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    void openGallery() {
        // Picks from the shared image store; as with the camera, no choice comes back here.
        startActivity(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    /**
     * Opens SendingEail with this reading and the default user's name, id and gender.
     */
    void sendMail() {
        Intent intent = new Intent(this, SendingEail.class);
        intent.putExtra("SendMailDetail_SYS", sys);
        intent.putExtra("SendMailDetail_DIA", dia);
        intent.putExtra("SendMailDetail_PULSE", pulse);
        intent.putExtra("SendMailDetail_measureDate", time);
        intent.putExtra("SendMailDetail_EditMessage", editMessage);
        intent.putExtra("SendMailDetail_MAM", mam);
        intent.putExtra("SendMailDetail_AFIB", afib);
        // The name, id and gender are reread from the default user's files at send time. They
        // describe whoever is the default user then, since the reading's own user is not looked
        // up, and an unreadable file sends empty text.
        intent.putExtra("SendMailDetail_USERNAME", UserInfo.readFile("username.txt").toString());
        intent.putExtra("SendMailDetail_ID", UserInfo.getUserId().toString());
        intent.putExtra("SendMailDetail_GENDER", UserInfo.readFile("userGender.txt").toString());
        startActivity(intent);
    }
}
