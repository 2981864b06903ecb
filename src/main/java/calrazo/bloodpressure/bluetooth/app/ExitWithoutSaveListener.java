/*
 * Dialog button handler for EditUserProfile that opens AddEahPerson without saving anything.
 * EditUserProfile is not finished here, so it stays on the back stack.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

class ExitWithoutSaveListener implements DialogInterface.OnClickListener {
    final EditUserProfile profile;

    ExitWithoutSaveListener(EditUserProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(profile, AddEahPerson.class);
        profile.startActivity(intent);
    }
}
