/*
 * Click handler on the FirsUser screen that opens PrivacyInAdd. FirsUser is not finished, so it
 * stays on the back stack.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class CreateUserClickListener implements View.OnClickListener {
    final FirsUser activity;

    CreateUserClickListener(FirsUser activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PrivacyInAdd.class);
        activity.startActivity(intent);
    }
}
