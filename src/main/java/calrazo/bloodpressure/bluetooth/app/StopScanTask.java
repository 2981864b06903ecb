package calrazo.bloodpressure.bluetooth.app;

import android.util.Log;

class StopScanTask implements Runnable {
    final MutilDataDeviceScan scan;

    StopScanTask(MutilDataDeviceScan scan) {
        this.scan = scan;
    }

    @Override
    public void run() {
        this.scan.scanning = false;
        if (this.scan.leScanner != null && this.scan.scanCallback != null && this.scan.bluetoothAdapter.getState() == 12) {
            scan.leScanner.stopScan(this.scan.scanCallback);
            Log.d("BleLOG", "stopScan");
        }
        this.scan.invalidateOptionsMenu();
    }
}
