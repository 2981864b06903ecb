/*
 * Click handler that opens the device scan screen from Viewalldata. Unlike Main's scan button, it
 * does not disable the tapped view.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class ViewAllDataScanListener implements View.OnClickListener {
    final Viewalldata activity;

    ViewAllDataScanListener(Viewalldata activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MutilDataDeviceScan.class));
    }
}
