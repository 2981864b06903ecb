package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class PersonalDataClearSecondDialogListener implements DialogInterface.OnClickListener
{
	PersonalDataInput dataInput;

	PersonalDataClearSecondDialogListener(PersonalDataInput input)
	{
		dataInput = input;
	}

	/**
	 * Empties the second input whichever dialog button was pressed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dataInput.idInput.getText().clear();
	}
}
