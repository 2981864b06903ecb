/*
 * Marks the profile for saving by setting saveState to 1 when the switch turns on; turning it off
 * changes nothing.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.widget.CompoundButton;

class HypertensionCheckedListener implements CompoundButton.OnCheckedChangeListener
{

	EditUserProfile	profile;

	HypertensionCheckedListener(EditUserProfile profile)
	{
		this.profile = profile;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) 
	{
		if(isChecked)
			profile.saveState = 1;
	}

}
