package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.util.Log;

class GattConnectionCallback extends BluetoothGattCallback {
   final MutilDataDeviceScan activity;

   GattConnectionCallback(MutilDataDeviceScan activity) {
      this.activity = activity;
   }

   public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      switch (newState) {
         case 0:
            Log.e("mainGattCallback", "DISCONNECTED");
            break;
         case 2:
            Log.i("mainGattCallback", "CONNECTED");
            gatt.discoverServices();
            break;
         default:
            Log.e("mainGattCallback", "STATE_OTHER");
      }

   }
}
