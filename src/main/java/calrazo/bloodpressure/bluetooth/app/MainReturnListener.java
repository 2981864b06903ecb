/*
 * Dialog button handler that starts Main from the MutilDataControl and then asks bleService to
 * disconnect. The null check skips the disconnect when no service is held, and nothing is unbound
 * here.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class MainReturnListener implements DialogInterface.OnClickListener {
    final MutilDataControl control;

    MainReturnListener(MutilDataControl control) {
        this.control = control;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(control, Main.class);
        control.startActivity(intent);

        if (control.bleService != null)
            control.bleService.disconnect();
    }
}
