/*
 * Click handler on Viewalldata that shows a modal progress dialog and then starts an AverageTask.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.ProgressDialog;
import android.view.View;

/**
 * All readings and their average; AverageTask closes the dialog.
 */
class ViewAllAllFilterListener implements View.OnClickListener {
    final Viewalldata activity;

    ViewAllAllFilterListener(Viewalldata activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is stored on the activity before the task starts, so it is in place whenever
        // the task finishes.
        activity.loadingDialog = ProgressDialog.show(activity, activity.getString(R.string.dialogTitle), activity.getString(R.string.dialogInfor), true);
        activity.new AverageTask().execute();
    }
}
