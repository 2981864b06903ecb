/*
 * Dialog click handler that sends the disconnect command, waits 1.5 s, closes the BLE service if
 * one is set, and then opens the main screen.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class ExitClickListener implements DialogInterface.OnClickListener{
    final MutilDataControl control;

    ExitClickListener(MutilDataControl control){
        this.control=control;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        control.sendDisconnectCommand();
        try {
            // The pause separates sending the disconnect command from closing the service; an
            // interrupt only ends the wait early.
            Thread.sleep(1500);
        } catch (InterruptedException ex) {

        }
        if (control.bleService != null) {
            control.bleService.close();
        }
        Intent intent = new Intent(control, Main.class);
        control.startActivity(intent);
    }
}
