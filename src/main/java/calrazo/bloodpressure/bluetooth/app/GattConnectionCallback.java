/*
 * Logs connection state changes for a GATT link opened from the scan activity and starts service
 * discovery once connected. Discovered services are not handled, since only
 * onConnectionStateChange is overridden.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class GattConnectionCallback extends BluetoothGattCallback {
   final MutilDataDeviceScan activity;

   GattConnectionCallback(MutilDataDeviceScan activity) {
      this.activity = activity;
   }

   public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      switch (newState) {
         case BluetoothProfile.STATE_DISCONNECTED:
            Log.e("mainGattCallback", "DISCONNECTED");
            break;
         case BluetoothProfile.STATE_CONNECTED:
            Log.i("mainGattCallback", "CONNECTED");
            gatt.discoverServices();
            break;
         default:
            Log.e("mainGattCallback", "STATE_OTHER");
      }

   }
}
