/*
 * Broadcast receiver that feeds GATT broadcasts from the BLE service into the shared
 * DataControlFor4G activity. Connection events set or clear its connected flag. A disconnect also
 * closes the service and disables the Bluetooth adapter, and unless lastCommand is 101 it shows a
 * lost-connection toast and opens Main. Data strings go to handleReceivedData, the
 * descriptor-enabled broadcast writes the protocol's finish packet, and write responses are echoed
 * to the status view.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import calrazo.a6p2.bluetooth.app.protocol.DevicePacketBuilder;

class GattReceiver4G extends BroadcastReceiver {
    final DataControlFor4G dataControl;


    /**
     * Creates a new instance of GattReceiver4G
     */
    GattReceiver4G(final DataControlFor4G dataControl) {
        this.dataControl = dataControl;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            Log.d("LOST_DATA", "ACTION_GATT_CONNECTED");
            Log.d("BLElog", "BT_4G_ACTION_GATT_CONNECTED");


            dataControl.connected = true;


        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            Log.d("LOST_DATA", "ACTION_GATT_DISCONNECTED");
            Log.d("BLElog", "BT_4G_ACTION_GATT_DISCONNECTED");
            dataControl.connected = false;


            dataControl.bluetoothService.close();
            if (dataControl.bluetoothAdapter != null) {
                dataControl.bluetoothAdapter.disable();

            }
            // lastCommand 101 marks a disconnect that needs no warning; every other value, such as
            // 4 or 6, shows the toast and opens Main.
            if (dataControl.lastCommand == 101) {

            } else {
                Toast.makeText(dataControl.getApplicationContext(), R.string.connect_miss, Toast.LENGTH_LONG).show();
                Intent main_4g = new Intent(dataControl, Main.class);
                dataControl.startActivity(main_4g);
            }

        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            Log.d("LOST_DATA", action);
            Log.d("BLElog", "BT_4G_ACTION_GATT_SERVICES_DISCOVERED");

        } else if ("com.example.bluetooth.le. GATT_STAUS_ONSERVICESDISCOVERED".equals(action)) {
            Log.d("LOST_DATA", action);
            Log.d("BLElog", "BT_4G_" + intent.getStringExtra("com.example.bluetooth.le. GATT_STAUS_ONSERVICESDISCOVERED"));


        } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            Log.d("LOST_DATA", "ACTION_DATA_AVAILABLE");
            // A missing EXTRA_DATA extra yields null, which is passed on unchanged to
            // handleReceivedData.
            String compare = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
            dataControl.handleReceivedData(compare);
            Log.d("BLElog", "BT_4G_ACTION_DATA_AVAILABLE");

        } else if ("com.example.bluetooth.le. DESCRIPTOR_ACT_ENABLE".equals(action)) {
            Log.d("LOST_DATA", "DESCRIPTOR_ACT_ENABLE");
            Log.d("BLElog", "BT_4G_DESCRIPTOR_ACT_ENABLE");
            // The finish packet is written only after this descriptor broadcast, and the status
            // view is then set to Read ID.
            byte[] command = DevicePacketBuilder.createFinishPacket();
            dataControl.bluetoothService.writeCommand(command);
            dataControl.statusView.setText("Read ID");

        } else if ("com.example.bluetooth.le. WRITE_CHARACTER_RESPONSE".equals(action)) {
            Log.d("LOST_DATA", "WRITE_CHARACTER_RESPONSE");
            Log.d("BLElog", "BT_4G_WRITE_CHARACTER_RESPONSE");
            // The extra is read under the key responese; if it is absent the value is null and the
            // status text ends in the word null.
            String writeResponeseShow = intent.getStringExtra("responese");
            dataControl.statusView.setText("WriteREsponese__" + writeResponeseShow);

        }
    }
}
