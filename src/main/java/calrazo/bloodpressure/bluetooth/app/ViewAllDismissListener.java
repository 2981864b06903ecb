/*
 * Dialog button handler whose onClick does nothing; the dialog closes by the framework's default
 * button handling.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

/**
 * "No" on the delete-all dialog: the dialog closes and nothing is deleted.
 */
class ViewAllDismissListener implements DialogInterface.OnClickListener {
    final Viewalldata activity;

    ViewAllDismissListener(Viewalldata activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
