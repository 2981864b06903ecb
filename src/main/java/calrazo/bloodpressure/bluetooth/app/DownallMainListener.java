/*
 * Dialog button handler that starts the Main activity from its Downall without saving or queueing
 * anything, whichever button was pressed.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class DownallMainListener implements DialogInterface.OnClickListener {
    final Downall downall;

    DownallMainListener(Downall downall) {
        this.downall = downall;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(downall, Main.class);
        downall.startActivity(intent);
    }
}
