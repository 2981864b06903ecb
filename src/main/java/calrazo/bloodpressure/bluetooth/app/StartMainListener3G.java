/*
 * Dialog button handler on MutilDataControl that opens Main, whichever button was pressed.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class StartMainListener3G implements DialogInterface.OnClickListener {
    final MutilDataControl control;

    StartMainListener3G(MutilDataControl control) {
        this.control = control;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(control, Main.class);
        control.startActivity(intent);
    }
}
