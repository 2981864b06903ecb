/*
 * Shows an indeterminate progress dialog and starts a new EveningAverageTask on every click. The
 * dialog is stored in the activity's averageDialog field so the task can reach it.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.ProgressDialog;
import android.view.View;

/**
 * Evening readings and their average; EveningAverageTask closes the dialog.
 */
class ViewAllNightFilterListener implements View.OnClickListener {
    final Viewalldata activity;

    ViewAllNightFilterListener(Viewalldata activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.averageDialog = ProgressDialog.show(activity, activity.getString(R.string.dialogTitle), activity.getString(R.string.dialogInfor), true);
        activity.new EveningAverageTask().execute();
    }
}
