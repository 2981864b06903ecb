/*
 * Click handler that opens TutorialView from TutorialList on each tap, with no extras, so the new
 * screen gets no data from this one.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class TutorialListViewListener implements View.OnClickListener {
    final TutorialList activity;

    TutorialListViewListener(TutorialList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, TutorialView.class));
    }
}
