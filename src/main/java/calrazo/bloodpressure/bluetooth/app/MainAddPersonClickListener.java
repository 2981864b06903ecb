/*
 * Click handler for Main's add-person button. It opens AddEahPerson only when write access to
 * external storage is already granted; otherwise it hands the request to Main.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

class MainAddPersonClickListener implements View.OnClickListener {
    final Main activity;

    MainAddPersonClickListener(Main activity) {
        this.activity = activity;
    }

    /**
     * Without storage access the permission is asked first; Main's result handler for code 10
     * then opens the person list.
     */
    @Override
    public void onClick(View v) {
        // The check runs on every tap, so if the permission is revoked in system settings, the
        // next tap goes down the request path again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(activity, AddEahPerson.class));
        } else {
            activity.requestStoragePermission();
        }
    }
}
