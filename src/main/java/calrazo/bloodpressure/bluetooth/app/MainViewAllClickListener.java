/*
 * Click handler that opens Viewalldata from Main, disabling the tapped view so repeat taps do
 * nothing.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class MainViewAllClickListener implements View.OnClickListener {
    final Main activity;

    MainViewAllClickListener(Main activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setClickable(false);
        // Viewalldata loads the readings only when its intent has extras.
        Intent intent = new Intent(activity, Viewalldata.class);
        // The key spelling CheckStaus must match the key the receiving screen looks up.
        intent.putExtra("CheckStaus", "01");
        activity.startActivity(intent);
    }
}
