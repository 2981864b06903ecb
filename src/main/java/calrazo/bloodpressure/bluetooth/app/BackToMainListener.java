/*
 * A dialog click listener that ignores which dialog and button fired it and starts Main from the
 * Downall activity it was built with.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class BackToMainListener implements DialogInterface.OnClickListener {
    final Downall activity;

    BackToMainListener(Downall activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(this.activity, Main.class);
        activity.startActivity(intent);
    }
}
