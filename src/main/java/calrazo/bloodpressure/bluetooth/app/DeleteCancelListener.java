/*
 * Handles the No button of the delete dialog by doing nothing. AlertDialog dismisses itself after
 * a button press, so the person list stays as it was.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final AddEahPersonLongClickListener owner;

    DeleteCancelListener(AddEahPersonLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel deletion. Do nothing.
    }
}
