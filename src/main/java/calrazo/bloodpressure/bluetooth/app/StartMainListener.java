/*
 * Dialog button handler that acknowledges the device with an ack packet, sets reconnectFlag to 1,
 * and starts Main.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

import calrazo.a6p2.bluetooth.app.protocol.DevicePacketBuilder;

class StartMainListener implements DialogInterface.OnClickListener
{
    final DataControlFor4G dataControl;

    StartMainListener(DataControlFor4G dataControl) { this.dataControl = dataControl; }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        byte[] command = DevicePacketBuilder.createAckPacket();
        // The ack is written through the same service before Main is started.
        dataControl.bluetoothService.writeCommand(command);
        dataControl.reconnectFlag = 1;
        Intent main_4g = new Intent(dataControl, Main.class);
        dataControl.startActivity(main_4g);
    }
}
