/*
 * Handler for declining the ID rewrite: it acknowledges the device, shows a notice, sets
 * lastCommand to 4, disconnects, unbinds if bound, and returns to Main.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import calrazo.a6p2.bluetooth.app.protocol.DevicePacketBuilder;

class WriteIdCancelListener implements DialogInterface.OnClickListener
{
    final DataControlFor4G dataControl;

    WriteIdCancelListener(DataControlFor4G dataControl) { this.dataControl = dataControl; }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {


        Log.d("LOST_DATA_Command_05", "idWriteNo");
        byte[] ack = DevicePacketBuilder.createAckPacket();
        dataControl.bluetoothService.writeCommand(ack);

        dataControl.statusView.setText("Don't rewrite id");
        // If a disconnect broadcast then reaches the 4G receiver, 4 is not 101, so it still shows
        // the lost-connection toast.
        dataControl.lastCommand = 4;
        dataControl.bluetoothService.disconnect();
        // The flag is cleared after unbinding, so a second unbind is never attempted here.
        if (dataControl.serviceBound) {
            dataControl.unbindService(dataControl.serviceConnection);
            dataControl.serviceBound = false;
        }
        Intent main_4g = new Intent(dataControl, Main.class);
        dataControl.startActivity(main_4g);

    }
}
