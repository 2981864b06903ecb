/*
 * Dialog button handler that opens Main from AddEahPerson. The which argument is not read, so
 * every button it is attached to opens Main.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class AddEahPersonMainListener implements DialogInterface.OnClickListener {
    final AddEahPerson activity;

    AddEahPersonMainListener(AddEahPerson activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity, Main.class));
    }
}
