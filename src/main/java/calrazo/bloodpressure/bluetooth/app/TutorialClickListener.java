/*
 * Click handler on the FirsUser screen that opens TutorialList. FirsUser is not finished, so it
 * stays on the back stack.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class TutorialClickListener implements View.OnClickListener {
    final FirsUser activity;

    TutorialClickListener(FirsUser activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, TutorialList.class);
        activity.startActivity(intent);
    }
}
