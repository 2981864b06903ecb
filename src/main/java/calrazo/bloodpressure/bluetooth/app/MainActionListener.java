/*
 * Dialog button handler that opens the app's settings page through Main.openAppSettings, whichever
 * button index is passed.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class MainActionListener implements DialogInterface.OnClickListener
{
    final Main main;

    MainActionListener(Main main) { this.main = main; }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        main.openAppSettings();
    }
}
