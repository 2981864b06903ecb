/*
 * Ends a session on a MutilDataControl and hands the collected text to Downall. It may send the
 * sync-start command, always sends abort, closes bleService, and unbinds the service once. It then
 * starts Downall with the builder's text under ROW_DATA and fixed type and genernation extras.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;

class ResultNavigateRunnable implements Runnable {
    final MutilDataControl control;
    final StringBuilder builder;

    ResultNavigateRunnable(MutilDataControl control, StringBuilder builder) {
        this.control = control;
        this.builder = builder;
    }

    public void run()
    {
        // The sync-start command and its 1.5 second pause run only when cleanDataFlag's string
        // form is "true". Otherwise abort is sent at once.
        if (control.cleanDataFlag.toString().equals("true"))
        {
            control.sendSyncStartCommand();

            try {
                Thread.sleep(1500L);
            }
            catch (InterruptedException e)
            {
            }
        }

        control.sendAbortCommand();

        try
        {
            Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
        }

        control.bleService.close();

        // Clearing serviceBound keeps a second unbindService call from being made for the same
        // connection.
        if (control.serviceBound)
        {
            control.unbindService(control.serviceConnection);
            control.serviceBound = false;
        }

        Intent intent = new Intent(control, Downall.class);
        // The builder is read only here, so everything appended to it before this runnable reaches
        // this point is passed on.
        intent.putExtra("ROW_DATA", builder.toString());
        intent.putExtra("type", "new");
        intent.putExtra("genernation", "3g");

        control.startActivity(intent);
    }
}
