/*
 * Click listener that makes the gender spinner of EditUserProfile visible, then calls its
 * initGenderSpinner method.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.view.View;

class ShowHiddenViewListener implements View.OnClickListener {
    final EditUserProfile editProfile;

    ShowHiddenViewListener(EditUserProfile editProfile)
    {
        this.editProfile = editProfile;
    }

    @Override
    public void onClick(View v) {

        editProfile.genderSpinner.setVisibility(View.VISIBLE);
        editProfile.initGenderSpinner();

    }
}
