package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Only logs Bluetooth adapter state changes. It does not change the adapter or the scanner.
 */
class BluetoothStateReceiver extends BroadcastReceiver
{
  BluetoothStateReceiver(MutilDataDeviceScan scanner) {
    this.scanner = scanner;
  }

  final MutilDataDeviceScan scanner;
  
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    BluetoothAdapter bluetoothAdapter = this.scanner.bluetoothAdapter;
    if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
    {
      // 10 is off, 11 turning on, 12 on and 13 turning off. If the extra is missing, the default
      // 10 is logged as off.
      switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10))
      {
      case 11: 
        Log.d("TAGF", "mBroadcastReceiver1: STATE TURNING ON");
        break;
      case 10: 
        Log.d("TAGF", "onReceive: STATE OFF");
        break;
      case 13: 
        Log.d("TAGF", "mBroadcastReceiver1: STATE TURNING OFF");
        break;
      case 12: 
        Log.d("TAGF", "mBroadcastReceiver1: STATE ON");
      }
    }
  }
}
