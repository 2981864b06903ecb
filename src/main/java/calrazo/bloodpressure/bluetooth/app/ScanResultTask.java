package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.le.ScanResult;

class ScanResultTask implements Runnable {
    final DeviceScanCallback holder;
    final ScanResult result;

    ScanResultTask(DeviceScanCallback callback, ScanResult result) {
        this.holder = callback;
        this.result = result;
    }

    @Override 
    public void run() {
        this.holder.activity.deviceAdapter.addDevice(this.result.getDevice());
        this.holder.activity.deviceAdapter.notifyDataSetChanged();
    }
}
