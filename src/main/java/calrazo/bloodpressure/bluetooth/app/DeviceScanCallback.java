/*
 * Logs batch scan results and hands each single result to the MutilDataDeviceScan activity's UI
 * thread as a ScanResultTask. Scan failures go only to the superclass, and result handling lives
 * entirely in ScanResultTask.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import java.util.List;

class DeviceScanCallback extends ScanCallback {
    final MutilDataDeviceScan activity;

    DeviceScanCallback(MutilDataDeviceScan activity) {
        this.activity = activity;
    }

    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
        Log.d("Scan_onBatchScanResults", results.toString());
    }

    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
    }

    public void onScanResult(int callbackType, ScanResult result) {
        Log.d("Scan_onScanResult", "ResultDevice" + result.getDevice().toString());
        Log.d("Scan_onScanResult", "ResultDevice_Name_" + result.getDevice().getName());
        Log.d("BleLOG", "callback_onScanResult_work");
        this.activity.runOnUiThread(new ScanResultTask(this, result));
    }
}
