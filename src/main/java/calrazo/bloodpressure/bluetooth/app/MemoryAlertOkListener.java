package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class MemoryAlertOkListener implements DialogInterface.OnClickListener {
    final FirstMain activity;

    MemoryAlertOkListener(FirstMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Runs the activity's onStop code directly. The system lifecycle does not change and the
        // activity is not closed.
        activity.onStop();
    }
}
