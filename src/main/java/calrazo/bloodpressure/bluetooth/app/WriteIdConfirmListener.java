/*
 * Handler for confirming the ID rewrite: it sets lastCommand to 6, builds a user packet from the
 * id and age, and writes it to the device. When the packet is too long for one write, the first 20
 * bytes go at once and the rest follow 300 ms later through DelayedSendTask on a Handler.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;

import calrazo.a6p2.bluetooth.app.protocol.DevicePacketBuilder;

class WriteIdConfirmListener implements DialogInterface.OnClickListener
{
    final DataControlFor4G dataControl;
    final String userId;
    final int age;

    WriteIdConfirmListener(DataControlFor4G dataControl, String userId, int age)
    {
        this.dataControl = dataControl;
        this.userId = userId;
        this.age = age;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        Log.d("LOST_DATA_Command_05", "idWriteYes");
        dataControl.lastCommand = 6;
        // 準備4G封包格式


        byte[] id = DevicePacketBuilder.createUserPacket(userId, age);
        int idlen = id.length;
        // The bytes are decoded with the platform charset only for the log lines and status text.
        String allarray = new String(id);
        Log.d("WCH_allarray", allarray);
        String allarraylength = String.valueOf(allarray.length());
        Log.d("WCH_allarray_L", allarraylength);
        // packets longer than 20 bytes are sent in two writes
        if (idlen > 20) {
            byte[] idOneGo = Arrays.copyOfRange(id, 0, 20);
            // The tail is taken from bytes 20 to 27; for a 28-byte packet, bytes 0 to 19 go now
            // and bytes 20 to 27 go in the delayed write.
            byte[] idTwoGo = Arrays.copyOfRange(id, 20, 28);
            Log.d("BLElog", "BT_4G_Command_5_idOneGo");
            dataControl.bluetoothService.writeCommand(idOneGo);
            Log.d("WCH_allarray_start", "2 arrays start");

            Log.d("BLElog", "BT_4G_Command_5_idTwoGo");
            // new Handler() uses the current thread's looper, which is the UI thread for a dialog
            // click, so the delayed write runs there.
            Handler handler = new Handler();

            handler.postDelayed(new DelayedSendTask(this, idTwoGo), 300);
            Log.d("WCH_allarray_send", "2 arrays finish");
            Log.d("BLElog", "BT_4G_Command_5_idTwoEnd");
        } else {

            dataControl.bluetoothService.writeCommand(id);

            dataControl.statusView.setText("re_Write ID 2 _" + allarray);
            Log.d("WCH_allarray_send", " arrays finish");
        }

    }
}
