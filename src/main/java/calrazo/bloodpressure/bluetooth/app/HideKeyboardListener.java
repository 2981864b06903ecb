/*
 * Hides the soft keyboard when an editor action fires on a text field of the PersonalDataInput
 * activity.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardListener implements TextView.OnEditorActionListener {
    final PersonalDataInput personalDataInput;

    HideKeyboardListener(PersonalDataInput personalDataInput){
        this.personalDataInput = personalDataInput;
    }


    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The keyboard service is looked up through the activity, because the listener itself
        // holds no Context.
        InputMethodManager imm = (InputMethodManager) personalDataInput.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after the keyboard is hidden.
        return false;
    }
}
