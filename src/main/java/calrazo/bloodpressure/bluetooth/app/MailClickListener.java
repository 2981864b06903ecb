/*
 * Builds a support e-mail intent from the SupportInSettings screen. The recipient depends on the
 * device language. For a fixed set of device model names, the step log folder in Downloads is
 * zipped into Log.zip and attached, and the subject carries the version info. The user picks the
 * mail app from a chooser, and a toast appears when no app can take the intent.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import calrazo.a6p2.bluetooth.app.util.ZipCompressor;

class MailClickListener implements View.OnClickListener {
    final SupportInSettings activity;

    MailClickListener(SupportInSettings supportInSettings) {
        this.activity = supportInSettings;
    }

    @Override
    public void onClick(View v) {
        Log.d("mail_ATT", String.valueOf(Build.VERSION.SDK_INT));

        Intent email = new Intent(Intent.ACTION_SEND);
        // A German locale selects the first address and any other language the second.
        String EmailAddress = Locale.getDefault().getLanguage().equals("de") ?
                "info@partner.example" : "support@vendor.example";

        String versioninfo = "[" + "Android" + "]" + activity.writeVersionInfo().toString();
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File attachment;
        Uri zippedFile;

        // deviceInfo is matched against a fixed list of model names or a single space, and only
        // the first test trims. Other models get no recipient, attachment or subject from this
        // block.
        if (activity.deviceInfo.toString().trim().equals("A6 BT")
                || activity.deviceInfo.toString().equals(" ")
                || activity.deviceInfo.toString().equals("A6 BASIS PLUS BT")
                || activity.deviceInfo.toString().equals("BP3MS1-3BLDR")
                || activity.deviceInfo.toString().equals("BP3MW1-4YCVS")
                || activity.deviceInfo.toString().equals("BP3GY1-2N")) {

            email.putExtra(Intent.EXTRA_EMAIL, new String[]{EmailAddress});
            String EmailAttachmentFolder = path + "/CalrazoConnectedHealthLog/StepLog/";

            String zipFilePath = path + File.separator + "Log.zip";

            // A zip failure is only logged, and the intent is still built with Log.zip.
            try {
                ZipCompressor.zipFolder(EmailAttachmentFolder, zipFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            attachment = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Log.zip");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                zippedFile = FileProvider.getUriForFile(activity, "calrazo.a6p2.bluetooth.app.provider", attachment);
                email.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.putExtra(Intent.EXTRA_STREAM, zippedFile);
                email.setDataAndType(zippedFile, "application/zip");
            } else {
                email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(zipFilePath)));
            }
            email.putExtra(Intent.EXTRA_SUBJECT, versioninfo);
        }
        // This model name sets only a different recipient, with no attachment or subject.
        if (activity.deviceInfo.toString().trim().equals("3MW1-4B")) {
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"us-support@vendor.example"});
        }
        email.setType("message/rfc822");

        // This replaces the type set just above, so the intent goes out as text/plain.
        // Intent.setType also clears the data URI set earlier, which leaves the attachment in
        // EXTRA_STREAM.
        email.setType("text/plain");

        try {
            // createChooser asks the user to pick the mail app each time.
            activity.startActivity(Intent.createChooser(email, activity.getString(R.string.email_choiceclient)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.email_not_client), Toast.LENGTH_LONG).show();
        }
    }
}
