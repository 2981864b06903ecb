/*
 * Dialog button handler that first calls queueRecords on its Downall and then starts the Main
 * activity from it, whichever button was pressed.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class DownallExitListener implements DialogInterface.OnClickListener {
    final Downall downall;

    DownallExitListener(Downall downall) {
        this.downall = downall;
    }

    public void onClick(DialogInterface dialog, int which) {
        downall.queueRecords();
        Intent intent = new Intent(downall, Main.class);
        downall.startActivity(intent);
    }
}
