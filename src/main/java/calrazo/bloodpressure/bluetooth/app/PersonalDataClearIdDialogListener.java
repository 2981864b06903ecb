/*
 * Dialog button handler that empties PersonalDataInput's ID field, reaching into the activity's
 * idInput field directly.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class PersonalDataClearIdDialogListener implements DialogInterface.OnClickListener
{
	PersonalDataInput dataInput;

	PersonalDataClearIdDialogListener(PersonalDataInput input)
	{
		dataInput = input;
	}

	/**
	 * Empties the ID input whichever dialog button was pressed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dataInput.idInput.getText().clear();
	}
}
