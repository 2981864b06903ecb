/*
 * Stores each new value of the preference it is attached to as text in cleanData.txt, inside a
 * folder named sdcard under the external storage directory.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.os.Environment;
import android.preference.Preference;

import java.io.FileOutputStream;

class CleanDataPreferenceListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    CleanDataPreferenceListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        try {
            // FileOutputStream opened without append truncates the file, so it holds only the
            // latest value.
            FileOutputStream outStream = new FileOutputStream(storagePath + "/sdcard/cleanData.txt");

            outStream.write(newValue.toString().getBytes());
            outStream.close();
        } catch (Exception exception) {
            // Write errors are only logged here.
            exception.printStackTrace();
        }
        // Returning true accepts the change, so the switch flips even when the file write failed.
        return true;
    }
}
