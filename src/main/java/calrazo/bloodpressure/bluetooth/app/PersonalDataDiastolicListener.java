/*
 * On Done, normalises the diastolic text in PersonalDataInput by rewriting the field in place.
 * Out-of-range numbers are pulled to the nearest bound, and unreadable text is replaced by a
 * default. Values inside the range are left exactly as typed.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * PersonalDataDiastolicListener handles OnEditorActionListener interface method onEditorAction to keep the
 * diastolic value in PersonalDataInput within its range
 */
class PersonalDataDiastolicListener implements TextView.OnEditorActionListener {
    /**
     * The field is read and written through this activity reference, not through the textView
     * argument.
     */
    final PersonalDataInput personalDataInput;

    /**
     * Constructor
     * @param personalDataInput PersonalDataInput activity
     */
    PersonalDataDiastolicListener(PersonalDataInput personalDataInput){
        this.personalDataInput = personalDataInput;
    }

    /**
     * This method clamps the entered value to 12..255, or sets 85 if it is not a number
     * @param textView: The view that was clicked
     * @param actionId: Identifier of the action.  This will be either the
     * identifier you supplied, or {@link EditorInfo#IME_NULL
     * EditorInfo.IME_NULL} if being called due to the enter key
     * being pressed.
     * @param event: If triggered by an enter key, this is the event;
     * otherwise, this is null.
     * @return return false.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        // Only Done clamps the value; other actions leave the typed text.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // setText runs only when a bound is crossed, so "12" and "255" stay, "256" becomes
            // "255", and a signed "+90" parses and keeps its plus sign. Leading spaces such as "
            // 90" fail to parse.
            try {
                // Example: "5" becomes "12" and "300" becomes "255". A value raised to 12 is read
                // back as 12 and passes the upper check unchanged.
                if (Integer.parseInt(personalDataInput.diastolicInput.getText().toString()) < 12) {
                    // The inner test repeats the outer one, so the value is raised only once; a
                    // negative such as "-3" also becomes "12".
                    if (Integer.parseInt(personalDataInput.diastolicInput.getText().toString()) < 12)
                        personalDataInput.diastolicInput.setText(String.valueOf(12));
                }
                // This parse rereads the field after any raise, so the upper check always sees the
                // current text.
                if (Integer.parseInt(personalDataInput.diastolicInput.getText().toString()) > 255) {
                    personalDataInput.diastolicInput.setText(String.valueOf(255));
                }
            }catch (NumberFormatException e){
                // Empty or non-numeric text, and numbers beyond int range such as "9999999999",
                // become 85.
                personalDataInput.diastolicInput.setText(String.valueOf(85));
            }

        }
        // Returning false lets the editor's default Done handling continue.
        return false;
    }
}
