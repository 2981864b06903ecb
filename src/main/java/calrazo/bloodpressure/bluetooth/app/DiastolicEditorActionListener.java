package calrazo.bloodpressure.bluetooth.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DiastolicEditorActionListener implements TextView.OnEditorActionListener 
{
	EditUserProfile profile;
	DiastolicEditorActionListener(EditUserProfile profile)
	{
		this.profile = profile;
	}
	/**
	 * On Done, the value is clamped to 12..255. Empty or non-numeric text stays as it is.
	 * Returning false keeps default IME handling.
	 */
	public boolean onEditorAction(TextView textView, int action, KeyEvent event)
	{

		if(action == EditorInfo.IME_ACTION_DONE)
		{
			try {
				int s;
				s =  Integer.parseInt(profile.diastolicInput.getText().toString());
				if(s <= 12)
					profile.diastolicInput.setText("12");
				if(s >= 255)
					profile.diastolicInput.setText("255");
			} catch (NumberFormatException e) {
				// leave the text as it is when it is not a number
			}
		}

		return false;
	}
}
