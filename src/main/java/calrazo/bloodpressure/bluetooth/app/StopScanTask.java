/*
 * Clears the scanning flag first. It stops the LE scan only when the scanner and callback both
 * exist and the adapter state is STATE_ON. It then invalidates the options menu so the menu is
 * rebuilt using the updated flag.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

class StopScanTask implements Runnable {
    final MutilDataDeviceScan scan;

    StopScanTask(MutilDataDeviceScan scan) {
        this.scan = scan;
    }

    @Override
    public void run() {
        this.scan.scanning = false;
        if (this.scan.leScanner != null && this.scan.scanCallback != null && this.scan.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            scan.leScanner.stopScan(this.scan.scanCallback);
            Log.d("BleLOG", "stopScan");
        }
        this.scan.invalidateOptionsMenu();
    }
}
