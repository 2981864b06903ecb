/*
 * Saves the downloaded records through Downall.queueRecords. Afterwards, whether saving succeeded
 * or threw, it always dismisses the progress dialog and opens Viewalldata.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.util.Log;

class DownallSaveRunnable implements Runnable {
    final Downall activity;

    DownallSaveRunnable(Downall downall) {
        this.activity = downall;
    }

    @Override
    public void run() {
        try {
            this.activity.queueRecords();
            Log.d("DownloadAll", "saveData2DB_2");
        } catch (Exception e) {
            // the list is shown even when saving fails
        } finally {
            this.activity.progressDialog.dismiss();
            Intent intent = this.activity.getIntent();
            String name = intent.getStringExtra("person name");
            Log.d("DownloadAll", "saveData2DB_3");
            // The "person name" extra from Downall's own intent is passed on unchanged to
            // Viewalldata.
            Intent intent1 = new Intent(this.activity, Viewalldata.class);
            intent1.putExtra("person name", name);
            this.activity.startActivity(intent1);
        }

    }
}
