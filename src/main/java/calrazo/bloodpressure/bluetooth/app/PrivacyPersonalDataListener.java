/*
 * Dialog button handler on PrivacyInAdd that opens PersonalDataInput. PrivacyInAdd is not
 * finished, so Back from the input screen returns to it.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class PrivacyPersonalDataListener implements DialogInterface.OnClickListener {
    final PrivacyInAdd activity;

    PrivacyPersonalDataListener(PrivacyInAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, PersonalDataInput.class);
        activity.startActivity(intent);
    }
}
