/*
 * Broadcast receiver that turns the BLE service's GATT action broadcasts into state changes on the
 * shared MutilDataControl activity. A connect sets its pendingConnect flag. A disconnect clears
 * the flag, closes the service and turns the Bluetooth adapter off, and unless stepState is 101 it
 * warns the user and returns to Main. Incoming data strings are handed to handleReceivedData, and
 * the descriptor-enabled broadcast triggers sendCommandForDevice, so device commands wait until
 * that descriptor step is reported.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

class GattReceiver3G extends BroadcastReceiver {
    final MutilDataControl dataControl;


    /**
     * Creates a new instance of GattReceiver3G
     */
    GattReceiver3G(final MutilDataControl dataControl) {
        this.dataControl = dataControl;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // The constant is compared first, so a null action matches nothing instead of throwing,
        // and actions that match nothing are ignored; several constants contain a space, so only
        // senders using that exact text match.
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            Log.d("LOST_DATA", "ACTION_GATT_CONNECTED");
            Log.d("BLElog", "BT_3G_ACTION_GATT_CONNECTED");

            dataControl.pendingConnect = true;
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            Log.d("LOST_DATA", "ACTION_GATT_DISCONNECTED");
            Log.d("BLElog", "BT_3G_ACTION_GATT_DISCONNECTED");
            dataControl.pendingConnect = false;
            dataControl.bleService.close();
            if (dataControl.bluetoothAdapter != null) {
                dataControl.bluetoothAdapter.disable();
            }
            // A stepState of 101 ends the connection with no message; any other step is treated as
            // a lost link and sends the user back to Main.
            if (dataControl.stepState == 101) {
            } else {
                Toast.makeText(dataControl.getApplicationContext(), R.string.connect_miss, Toast.LENGTH_LONG).show();
                Intent mainIntent = new Intent(dataControl, Main.class);
                dataControl.startActivity(mainIntent);
            }

        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            Log.d("LOST_DATA", action);
            Log.d("BLElog", "BT_3G_ACTION_GATT_SERVICES_DISCOVERED");

        } else if ("com.example.bluetooth.le. GATT_STAUS_ONSERVICESDISCOVERED".equals(action)) {
            Log.d("LOST_DATA", action);
            Log.d("BLElog", "BT_3G_" + intent.getStringExtra("com.example.bluetooth.le. GATT_STAUS_ONSERVICESDISCOVERED"));
            // After the discovery status is logged, saveLogcat is called so that status is kept
            // with the saved log.
            dataControl.saveLogcat();
        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            Log.d("LOST_DATA", "ACTION_DATA_AVAILABLE");
            Log.d("BLElog", "BT_3G_ACTION_DATA_AVAILABLE");
            // A missing EXTRA_DATA extra yields null, which is passed on unchanged to
            // handleReceivedData.
            String compare = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
            dataControl.handleReceivedData(compare);
        } else if ("com.example.bluetooth.le. DESCRIPTOR_ACT_ENABLE".equals(action)) {
            Log.d("LOST_DATA", "DESCRIPTOR_ACT_ENABLE");
            Log.d("BLElog", "BT_3G_DESCRIPTOR_ACT_ENABLE");
            dataControl.sendCommandForDevice();
        }
    }
}
