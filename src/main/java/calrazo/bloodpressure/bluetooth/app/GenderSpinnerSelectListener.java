/*
 * Reacts to the gender spinner on EditUserProfile. It shows the chosen gender's avatar, stores the
 * gender text in the hidden genderValue view and records genderIndex. Position 0 means male and 1
 * means female.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

/**
 * Spinner select listener.
 */
class GenderSpinnerSelectListener implements OnItemSelectedListener {

    final EditUserProfile profile;

    GenderSpinnerSelectListener(EditUserProfile activity) {
        profile = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The raw item text is written first and then replaced by the resource string for
        // positions 0 and 1. Any other position keeps this text and leaves genderIndex unchanged.
        String string = parent.getItemAtPosition(position).toString(); //get selected item
        profile.genderValue.setText(string);
        profile.genderValue.setVisibility(View.GONE);

        if (position == 0) {
            profile.avatarImage.setImageDrawable(profile.getResources().getDrawable(R.drawable.icon_man_b, null));
            profile.genderValue.setText(R.string.com_Male);
            profile.genderIndex = 0;
        }
        if (position == 1) {
            profile.avatarImage.setImageDrawable(profile.getResources().getDrawable(R.drawable.icon_female_b, null));
            profile.genderValue.setText(R.string.com_female);
            profile.genderIndex = 1;
        }
        Log.d("GEN1", String.valueOf(profile.genderIndex));
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // When nothing is selected, genderIndex falls back to the intent's "GENDER" extra. Only
        // the exact values "Male" and "Female" change it.
        if (profile.getIntent().getStringExtra("GENDER").equals("Male"))
            profile.genderIndex = 0;
        if (profile.getIntent().getStringExtra("GENDER").equals("Female"))
            profile.genderIndex = 1;
        Log.d("GEN2", String.valueOf(profile.genderIndex));
    }
}
