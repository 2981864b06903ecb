/*
 * Click handler that opens the device scan screen from Main.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class MainScanClickListener implements View.OnClickListener {
    final Main activity;

    MainScanClickListener(Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Disabled until Main's onStart enables it again, so a double tap opens one scan.
        v.setClickable(false);
        // The view that was tapped is the one disabled, so this handler must be set on the scan
        // button itself.
        activity.startActivity(new Intent(activity, MutilDataDeviceScan.class));
    }
}
