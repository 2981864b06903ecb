/*
 * On any dialog click, it first calls queueRecords on the held Downall activity and only then
 * starts Main, so queueing is requested before navigating away.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class ExportAndGoMainListener implements DialogInterface.OnClickListener {
    final Downall activity;

    ExportAndGoMainListener(Downall activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.queueRecords();
        Intent intent = new Intent(this.activity, Main.class);
        this.activity.startActivity(intent);
    }
}
