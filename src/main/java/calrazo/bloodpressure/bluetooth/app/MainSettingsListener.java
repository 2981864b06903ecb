/*
 * Click handler on the Main screen that opens SettingsActivity. Main is not finished, so it stays
 * on the back stack.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class MainSettingsListener implements View.OnClickListener {
    final Main activity;

    MainSettingsListener(Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
