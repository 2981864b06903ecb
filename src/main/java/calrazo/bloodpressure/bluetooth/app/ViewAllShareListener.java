/*
 * Starts the CSV export and, in the same click, offers the export file through a chooser to any
 * app that handles ACTION_SEND. When no such app is installed, a toast is shown instead.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Writes the readings to sdcard/BPData.csv and offers it to a mail app.
 */
class ViewAllShareListener implements View.OnClickListener {
    final Viewalldata activity;

    ViewAllShareListener(Viewalldata activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.new ExportCsvTask().execute();
        // This is external storage plus sdcard/BPData.csv, the same folder the tests' Files helper
        // reads and writes.
        File csv = new File(Environment.getExternalStorageDirectory().getPath() + "/sdcard/BPData.csv");
        // The file is shared as a content URI from the FileProvider with this authority, not as a
        // file path. The read-permission flag added below lets the receiving app open it.
        Uri uri = FileProvider.getUriForFile(activity, "calrazo.a6p2.bluetooth.app.provider", csv);
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/csv");
        email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.title_view_data));
        email.putExtra(Intent.EXTRA_STREAM, uri);
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(email, activity.getString(R.string.email_choiceclient)));
        } catch (ActivityNotFoundException e) {
            // startActivity throws when no app can take the intent, and then only this toast
            // appears.
            Toast.makeText(activity, activity.getString(R.string.email_not_client), Toast.LENGTH_LONG).show();
        }
    }
}
