/*
 * Click handler on Viewalldata that shows a modal progress dialog and then starts a
 * MorningAverageTask.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.ProgressDialog;
import android.view.View;

/**
 * Morning readings and their average; MorningAverageTask closes the dialog.
 */
class ViewAllDayFilterListener implements View.OnClickListener {
    final Viewalldata activity;

    ViewAllDayFilterListener(Viewalldata activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is kept in averageDialog, a different field from the one the all-readings
        // filter uses, so each task has its own dialog reference.
        activity.averageDialog = ProgressDialog.show(activity, activity.getString(R.string.dialogTitle), activity.getString(R.string.dialogInfor), true);
        activity.new MorningAverageTask().execute();
    }
}
