package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class MemoryAlertOkListener implements DialogInterface.OnClickListener {
    final FirstMain activity;

    MemoryAlertOkListener(FirstMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Closes the app's first screen, so it does not start.
        activity.finish();
    }
}
