package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class StartMainListener2 implements DialogInterface.OnClickListener {
    final MutilDataControl control;

    StartMainListener2(MutilDataControl control) {
        this.control = control;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(control, Main.class);
        control.startActivity(intent);
    }
}
