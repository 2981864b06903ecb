/*
 * Dialog button handler that empties PersonalDataInput's name field, reaching into the activity's
 * nameInput field directly.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class PersonalDataClearNameDialogListener implements DialogInterface.OnClickListener
{
	PersonalDataInput dataInput;

	PersonalDataClearNameDialogListener(PersonalDataInput input)
	{
		dataInput = input;
	}

	/**
	 * Empties the name input whichever dialog button was pressed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dataInput.nameInput.getText().clear();
	}
}
