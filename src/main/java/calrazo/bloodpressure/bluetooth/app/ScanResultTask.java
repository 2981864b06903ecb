/*
 * Carries one BLE scan result. When run, it adds that result's device to the device adapter of the
 * callback's activity and notifies the adapter so the list redraws.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.le.ScanResult;

class ScanResultTask implements Runnable {
    final DeviceScanCallback callback;
    final ScanResult result;

    ScanResultTask(DeviceScanCallback callback, ScanResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override 
    public void run() {
        this.callback.activity.deviceAdapter.addDevice(this.result.getDevice());
        this.callback.activity.deviceAdapter.notifyDataSetChanged();
    }
}
