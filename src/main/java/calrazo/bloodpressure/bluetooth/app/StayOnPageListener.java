/*
 * Dialog button handler for EditUserProfile. It calls saveUserProfile only when saveState is 1,
 * then always saves the profile files and submits the profile, in that order.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class StayOnPageListener implements DialogInterface.OnClickListener {
    final EditUserProfile profile;

    StayOnPageListener(EditUserProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (profile.saveState == 1)
            profile.saveUserProfile();
        profile.saveProfileFiles();
        profile.submitProfile();
    }
}
