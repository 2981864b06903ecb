/*
 * Logs Bluetooth adapter state changes for a MutilDataDeviceScan. Only the adapter STATE_CHANGED
 * broadcast is handled, and each of the four adapter states writes one debug line under the tag
 * TAGF.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BluetoothStateReceiver extends BroadcastReceiver
{
  BluetoothStateReceiver(MutilDataDeviceScan scanner) {
    this.scanner = scanner;
  }

  final MutilDataDeviceScan scanner;
  
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Broadcasts with any other action are ignored.
    if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
    {
      // If the extra is missing, the default STATE_OFF is logged as off.
      switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.STATE_OFF))
      {
      // A state value that matches none of these cases logs nothing.
      case BluetoothAdapter.STATE_TURNING_ON:
        Log.d("TAGF", "mBroadcastReceiver1: STATE TURNING ON");
        break;
      case BluetoothAdapter.STATE_OFF:
        Log.d("TAGF", "onReceive: STATE OFF");
        break;
      case BluetoothAdapter.STATE_TURNING_OFF:
        Log.d("TAGF", "mBroadcastReceiver1: STATE TURNING OFF");
        break;
      case BluetoothAdapter.STATE_ON:
        Log.d("TAGF", "mBroadcastReceiver1: STATE ON");
      }
    }
  }
}
