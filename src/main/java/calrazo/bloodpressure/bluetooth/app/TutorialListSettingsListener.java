/*
 * Click handler that opens TutorialSettings from TutorialList on each tap, with no extras, so the
 * new screen gets no data from this one.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class TutorialListSettingsListener implements View.OnClickListener {
    final TutorialList activity;

    TutorialListSettingsListener(TutorialList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, TutorialSettings.class));
    }
}
