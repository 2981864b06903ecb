package calrazo.bloodpressure.bluetooth.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * ProfileRangeListener handles OnEditorActionListener interface method onEditorAction to keep the
 * systolic value in EditUserProfile within its range
 */
class ProfileRangeListener implements TextView.OnEditorActionListener {
    final EditUserProfile editProfile;

    /**
     * Constructor
     * @param editProfile EditUserProfile activity
     */
    ProfileRangeListener(EditUserProfile editProfile)
    {
        this.editProfile = editProfile;
    }

    /**
     * This method clamps the entered value to 50..255
     * @param textView: The view that was clicked
     * @param actionId: identifier of the action.  This will be either the
     * identifier you supplied, or {@link EditorInfo#IME_NULL
     * EditorInfo.IME_NULL} if being called due to the enter key
     * being pressed.
     * @param event: if triggered by an enter key, this is the event;
     * otherwise, this is null.
     * @return return false.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                // Parsed once, so both checks test the typed value; "50" and "255" are rewritten
                // with the same text. Example: "20" becomes "50", "400" becomes "255".
                int systolic = Integer.parseInt(editProfile.systolicInput.getText().toString());
                if(systolic<=50){ editProfile.systolicInput.setText(String.valueOf(50)); }
                // A number beyond int range, such as "9999999999", also stays as typed.
                if(systolic>=255){ editProfile.systolicInput.setText(String.valueOf(255)); }
            } catch (NumberFormatException e) {
                // leave the text as it is when it is not a number
            }
        }
        // Returning false keeps the editor's default Done handling.
        return false;
    }
}
