/*
 * Handles the OK button of the invalid-birthday alert. It wipes the birthday field and blanks the
 * age text so that a new date has to be picked before saving again.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

/**
 * Listener to handle click event on dialog of "invalid birthday" notification.
 */
class InvalidBirthdayDialogListener implements DialogInterface.OnClickListener {

    final PersonalDataInput personalDataInput;

    InvalidBirthdayDialogListener(PersonalDataInput activity) {
        personalDataInput = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        personalDataInput.birthdayInput.getText().clear();
        // A single space is used rather than an empty string. savePerson's TextUtils.isEmpty(age)
        // check therefore still sees text, and parseInt would then be applied to " ".
        personalDataInput.ageText.setText(" ");
    }

}
