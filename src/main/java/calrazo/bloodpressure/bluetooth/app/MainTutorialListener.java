/*
 * Dialog button handler on Main that opens TutorialList, whichever button was pressed.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class MainTutorialListener implements DialogInterface.OnClickListener {
    final Main activity;

    MainTutorialListener(Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, TutorialList.class));
    }
}
