package calrazo.bloodpressure.bluetooth.app;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

class HypertensionClickListener implements View.OnClickListener
{
	EditUserProfile	profile;

	HypertensionClickListener(EditUserProfile profile)
	{
		this.profile = profile;
	}

	/**
	 * Compares the default name stored under defaultName (none stored matches no profile). When this
	 * profile is the default user, the switch is forced on and a tip shows.
	 */
	@Override
	public void onClick(View v) 
	{
		profile.defaultPrefs = profile.getSharedPreferences("DefultUser", Context.MODE_PRIVATE);
		String defaultName = profile.defaultPrefs.getString("defaultName", "");
		if(defaultName.equals(profile.getIntent().getStringExtra("NAME")))
		{			
			profile.hypertensionSwitch.setChecked(true);
			profile.hypertensionSwitch.setClickable(true);
			Toast.makeText(profile.getApplicationContext(), R.string.rewrite_tips_default, Toast.LENGTH_SHORT).show();
		}

	}

}
