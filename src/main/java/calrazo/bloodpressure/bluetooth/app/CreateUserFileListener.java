/*
 * Click handler on the TutorialList screen that opens TutorialPhto. TutorialList is not finished,
 * so it stays on the back stack.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;

class CreateUserFileListener implements View.OnClickListener {
    final TutorialList activity;

    CreateUserFileListener(TutorialList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, TutorialPhto.class);
        activity.startActivity(intent);
    }
}
