/*
 * Click handler on the TutorialList screen that opens TutorialDowanload. TutorialList is not
 * finished, so it stays on the back stack.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class DownloadTutorialListener implements View.OnClickListener {
    final TutorialList activity;

    DownloadTutorialListener(TutorialList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, TutorialDowanload.class);
        activity.startActivity(intent);
    }
}
