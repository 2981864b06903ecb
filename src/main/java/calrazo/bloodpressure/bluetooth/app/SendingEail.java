/*
 * Shows one blood-pressure measurement, passed in as string extras on the launching intent,
 * together with a birthday read from a text file, and lets the user mail it all through an e-mail
 * chooser. onCreate reads the birthday file first, binds the views, copies the extras into them
 * and maps the coded MAM, AFib and gender values to localized labels. The send menu item calls
 * sendEmail, which builds the body from whatever the views show at that moment, along with the
 * text typed into the recipient, subject and message fields. The back key opens the data list and
 * finishes this screen.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SendingEail extends Activity {

    /**
     * Editable fields filled in by the user; their text is read only when sendEmail runs.
     */
    private EditText recipient, subject, message;
    /**
     * Display fields filled once in onCreate; sendEmail reads their current text back into the
     * mail body.
     */
    private TextView sys, dia, pulse, edit, name, id, gender, birthday, mailEdit, measureDate, mam, afib;

    /**
     * Raw contents of the birthday file; set by readBirthdayFile and parsed near the end of
     * onCreate, so it must be read before that parse.
     */
    StringBuilder birthdayText;

    /**
     * Returns to the data list
     **/
    private void openViewAllData() {
        // The list screen receives the CheckStaus extra "01"; finishing afterwards removes this
        // screen from the back stack.
        Intent intent = new Intent(SendingEail.this, Viewalldata.class);
        intent.putExtra("CheckStaus", "01");
        startActivity(intent);
        SendingEail.this.finish();

    }

    /**
     * Reads the whole file in the sdcard subfolder of the external storage root into birthdayText,
     * using one buffer sized by available(). A missing or unreadable file is caught and only
     * logged, which leaves birthdayText empty. An empty file gives a zero-length buffer, so read
     * returns 0 and the loop ends at once.
     */
    public void readBirthdayFile() {
        String SDCardRoot = Environment.getExternalStorageDirectory().getPath();
        File birthday = new File(SDCardRoot + "/sdcard/birthday.txt");
        birthdayText = new StringBuilder();

        try {
            FileInputStream in = new FileInputStream(birthday);
            byte[] buf = new byte[in.available()];
            while (in.read(buf) > 0) {
                birthdayText.append(new String(buf));
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens an e-mail chooser with the measurement details
     **/
    protected void sendEmail() {
        // The single To entry is the recipient field's text exactly as typed.
        String[] TO = {recipient.getText().toString()};

        // setType clears the data set through the constructor, so apps are matched on the
        // message/rfc822 type alone.
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, TO);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject.getText().toString());
        // A later EXTRA_TEXT under the same key replaces this value, so the body that is sent is
        // the block built below.
        intent.putExtra(Intent.EXTRA_TEXT, subject.getText().toString());
        // Each line is a localized label followed by the view's current text. Name, ID and gender
        // use ": " as the separator and the rest use a single space. The measurement date line has
        // no label, and the user's free message comes last.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.com_name) + ": " + name.getText().toString() + '\n'
                + getString(R.string.com_id) + ": " + id.getText().toString() + '\n'
                + getString(R.string.com_gender) + ": " + gender.getText().toString() + '\n'
                + getString(R.string.com_birthday) + " " + birthday.getText().toString() + '\n'
                + measureDate.getText().toString() + '\n'
                + getString(R.string.com_sys) + " " + sys.getText().toString() + '\n'
                + getString(R.string.com_dia) + " " + dia.getText().toString() + '\n'
                + getString(R.string.com_pulse) + " " + pulse.getText().toString() + '\n'
                + getString(R.string.com_arrythimia) + " " + afib.getText().toString() + '\n'
                + getString(R.string.com_mam) + " " + mam.getText().toString() + '\n'
                + getString(R.string.com_note) + " " + edit.getText().toString() + '\n'
                + message.getText().toString());

        try {
            // If starting the chooser throws ActivityNotFoundException, a long toast saying there
            // is no mail client is shown instead.
            startActivity(Intent.createChooser(intent, getString(R.string.email_choiceclient)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(SendingEail.this, getString(R.string.email_not_client), Toast.LENGTH_LONG).show();
        }
    }

    public void onBackPressed() {
        // Sends the whole task to the background and finishes this activity, without opening the
        // data list.
        this.moveTaskToBack(true);
        SendingEail.this.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendinge_mail_interface);
        // Must run before the birthday parse near the end of onCreate, because that parse reads
        // birthdayText.
        readBirthdayFile();

        recipient = (EditText) findViewById(R.id.email_recipient);
        subject = (EditText) findViewById(R.id.email_subject);
        message = (EditText) findViewById(R.id.sending_message);
        sys = (TextView) findViewById(R.id.send_mail_sys);
        dia = (TextView) findViewById(R.id.send_mail_dia);
        pulse = (TextView) findViewById(R.id.send_mail_pulse);
        edit = (TextView) findViewById(R.id.send_mail_edit);
        name = (TextView) findViewById(R.id.egetname);
        id = (TextView) findViewById(R.id.egetid);
        gender = (TextView) findViewById(R.id.egetgender);
        birthday = (TextView) findViewById(R.id.egetbirthday);
        mailEdit = (TextView) findViewById(R.id.mail_edit);
        measureDate = (TextView) findViewById(R.id.sending_email_data);
        mam = (TextView) findViewById(R.id.sending_mail_mam);
        afib = (TextView) findViewById(R.id.sending_mail_afib);

        // Each value is shown as delivered; a missing key gives null, and the TextView then shows
        // empty text.
        sys.setText(getIntent().getStringExtra("SendMailDetail_SYS"));
        dia.setText(getIntent().getStringExtra("SendMailDetail_DIA"));
        pulse.setText(getIntent().getStringExtra("SendMailDetail_PULSE"));
        name.setText(getIntent().getStringExtra("SendMailDetail_USERNAME"));
        id.setText(getIntent().getStringExtra("SendMailDetail_ID"));
        measureDate.setText(getIntent().getStringExtra("SendMailDetail_measureDate"));

        // The sender marks an absent note with the literal "null_inedit", which hides the note
        // view. The extra must be present, because equals is called on it.
        if (getIntent().getStringExtra("SendMailDetail_EditMessage").equals("null_inedit"))
            edit.setVisibility(View.GONE);
        else
            edit.setText(getIntent().getStringExtra("SendMailDetail_EditMessage"));

        String mamValue = getIntent().getStringExtra("SendMailDetail_MAM");
        String afibValue = getIntent().getStringExtra("SendMailDetail_AFIB");

        // Both codes must be decimal integer strings. Integer.parseInt throws
        // NumberFormatException otherwise, and nothing here catches it.
        int mamCheck = Integer.parseInt(mamValue);
        int afibCheck = Integer.parseInt(afibValue);


        // MAM code 1 shows yes; every other value, such as 0 or 2, shows no.
        switch (mamCheck) {
            case 1:

                mam.setText(getString(R.string.com_yes));
                break;
            default:
                mam.setText(getString(R.string.com_no));
                break;
        }
        // Codes 0 to 3 map to the value_not_detected, com_afib, com_ihd and com_pad strings. Any
        // other code leaves the layout's text in the view.
        switch (afibCheck) {
            case 0:
                afib.setText(getString(R.string.value_not_detected));
                break;
            case 1:
                afib.setText(getString(R.string.com_afib));
                break;
            case 2:
                afib.setText(getString(R.string.com_ihd));
                break;
            case 3:
                afib.setText(getString(R.string.com_pad));
                break;

        }

        // Gender arrives as the English word Female or Male and is replaced by the localized
        // label. Any other value leaves the layout's text.
        if (getIntent().getStringExtra("SendMailDetail_GENDER").equals("Female")) {

            gender.setText(getString(R.string.com_female));

        }
        if (getIntent().getStringExtra("SendMailDetail_GENDER").equals("Male")) {

            gender.setText(getString(R.string.com_Male));

        }
        // Example: file text "1985/03/07" parses to 7 March 1985, passes through the second
        // pattern and back unchanged, and is shown in the default locale's medium style, such as
        // "Mar 7, 1985" in US English. parse reads from the start and ignores trailing text such
        // as a newline. Empty or non-matching text throws ParseException, which is swallowed and
        // leaves the layout's birthday text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd ", Locale.getDefault());
        try {
            Date parsed = sdf.parse(birthdayText.toString());
            Date date = formatter.parse(formatter.format(parsed));
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            birthday.setText(dateFormat.format(date));

        } catch (ParseException e) {
        }

        // The two-argument getDrawable with a null theme needs API level 21 or later.
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sendmail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /*The send item of the menu opens the e-mail chooser*/
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item is handled here; every other item goes to the framework.
        switch (item.getItemId()) {
            case R.id.check_sendmail:
                sendEmail();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The back key returns to the data list.
     **/
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back opens the data list and finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openViewAllData();
        }
        // Only back stops here; other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, msg);
    }
}
