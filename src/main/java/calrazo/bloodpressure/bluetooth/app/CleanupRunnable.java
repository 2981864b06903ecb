/*
 * Serves as the closing step for a MutilDataControl, with two paths. When cleanDataFlag reads
 * "true" it only sends the clean-history command and pauses. Otherwise it sends the disconnect
 * command, pauses, closes bleService and unbinds the service connection once.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.util.Log;

class CleanupRunnable implements Runnable {
    final MutilDataControl control;

    CleanupRunnable(MutilDataControl control) {
        this.control = control;
    }

    public void run()
    {
        // The flag is compared by its string form, so any object whose toString gives "true" picks
        // the first path. That path leaves bleService open and the service bound.
        if (control.cleanDataFlag.toString().equals("true"))
        {
            Log.d("BLeView_stepDC", "cleanHISTORYYes/n");
            control.sendCleanHistoryCommand();

            // An interrupt ends the pause early and is swallowed, so the next step still runs.
            try {
                Thread.sleep(1500L);
            }
            catch (InterruptedException e)
            {
            }
        }
        else
        {
            control.sendDisconnectCommand();

            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
            }

            control.bleService.close();

            // Testing and clearing serviceBound keeps unbindService from being called twice for
            // the same connection.
            if (control.serviceBound)
            {
                control.unbindService(control.serviceConnection);
                control.serviceBound = false;
            }
        }
    }
}
