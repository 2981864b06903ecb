/*
 * Handles the OK button of the alert shown when no birthday was entered. It keeps the input
 * activity it was built with, but its click body is empty, so pressing OK only closes the alert.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

/**
 * Listener to handle click event on dialog of "enter birthday" notification.
 */
class BirthdayRequiredDialogListener implements DialogInterface.OnClickListener {

    final PersonalDataInput personalDataInput;

    BirthdayRequiredDialogListener(PersonalDataInput activity) {
        personalDataInput = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
    }

}
