/*
 * Dialog button handler that starts the Main activity from the MutilDataControl context, whichever
 * button was pressed; the current activity is not finished here.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class OpenMainListener implements DialogInterface.OnClickListener
{
    final MutilDataControl dataControl;

    OpenMainListener(MutilDataControl dataControl) { this.dataControl = dataControl; }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent main = new Intent(dataControl, Main.class);
        dataControl.startActivity(main);
    }
}
