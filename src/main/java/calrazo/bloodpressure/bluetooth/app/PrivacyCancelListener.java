/*
 * Dialog button handler that finishes PrivacyInAdd, closing that screen.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class PrivacyCancelListener implements DialogInterface.OnClickListener {
    final PrivacyInAdd activity;

    PrivacyCancelListener(PrivacyInAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
