package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class PersonalDataClearFirstDialogListener implements DialogInterface.OnClickListener
{
	PersonalDataInput dataInput;

	PersonalDataClearFirstDialogListener(PersonalDataInput input)
	{
		dataInput = input;
	}

	/**
	 * Empties the first input whichever dialog button was pressed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dataInput.nameInput.getText().clear();
	}
}
