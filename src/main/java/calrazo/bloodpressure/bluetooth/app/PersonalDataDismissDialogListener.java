/*
 * Dialog button listener that keeps the PersonalDataInput it was built with; its click handler
 * takes no action.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class PersonalDataDismissDialogListener implements DialogInterface.OnClickListener 
{
	PersonalDataInput dataInput;

	PersonalDataDismissDialogListener(PersonalDataInput input) 
	{
		dataInput = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{

	}

}
