/*
 * Handles the OK button of the alert shown when no ID was entered. It keeps the input activity,
 * but its click body is empty, so pressing OK only closes the alert.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

/**
 * Listener to handle click event on dialog of "enter id" notification.
 */
class IdRequiredDialogListener implements DialogInterface.OnClickListener {

    final PersonalDataInput personalDataInput;

    IdRequiredDialogListener(PersonalDataInput activity) {
        personalDataInput = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
    }

}
