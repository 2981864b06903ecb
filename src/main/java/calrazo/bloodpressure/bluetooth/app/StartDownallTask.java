/*
 * Runnable that opens the Downall activity, passing the pending raw data, the user id, and fixed
 * extras that mark the transfer as 4g and of type new.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.util.Log;

class StartDownallTask implements Runnable
{
    final DataControlFor4G dataControl;
    final String userId;

    StartDownallTask(DataControlFor4G dataControl, String userId)
    {
        this.dataControl = dataControl;
        this.userId = userId;
    }

    @Override
    public void run()
    {
        Intent downall = new Intent(dataControl, Downall.class);
        // pendingData is read when the task runs, not when it is built, so the value current at
        // run time is the one passed.
        downall.putExtra("ROW_DATA", dataControl.pendingData);
        Log.d("LOST_DATA_Command0", "Intent Data" + dataControl.pendingData);
        downall.putExtra("Userid", userId);
        downall.putExtra("genernation", "4g");
        downall.putExtra("type", "new");
        Log.d("LOST_DATA_Command0", "READY INTENT");
        dataControl.startActivity(downall);
    }
}
