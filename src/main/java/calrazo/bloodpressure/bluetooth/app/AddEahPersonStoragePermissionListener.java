/*
 * Dialog button handler that asks again for external storage write and read access for
 * AddEahPerson, whichever button was pressed.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class AddEahPersonStoragePermissionListener implements DialogInterface.OnClickListener {
    final AddEahPerson activity;

    AddEahPersonStoragePermissionListener(AddEahPerson activity) {
        this.activity = activity;
    }

    /**
     * Asks again; the answer reaches AddEahPerson's result handler under code 100.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The grant results come back in the same order as this array: write first, then read.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 100);
    }
}
