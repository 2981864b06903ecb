/*
 * Dialog button handler that asks the system for write access to external storage. The answer is
 * delivered to PrivacyInAdd's onRequestPermissionsResult with request code 101, which tells this
 * request apart from others.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PrivacyStoragePermissionListener implements DialogInterface.OnClickListener {
    final PrivacyInAdd activity;

    PrivacyStoragePermissionListener(PrivacyInAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }
}
