/*
 * On Done, normalises the systolic text in PersonalDataInput by rewriting the field in place.
 * Out-of-range numbers are pulled to the nearest bound, and unreadable text is replaced by a
 * default. Values inside the range are left exactly as typed.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * PersonalDataSystolicListener keeps the systolic value in PersonalDataInput activity within its range;
 */
class PersonalDataSystolicListener implements TextView.OnEditorActionListener {
    /**
     * The field is read and written through this activity reference, not through the textView
     * argument.
     */
    final PersonalDataInput personalDataInput;

    /**
     * Constructor
     * @param personalDataInput: PersonalDataInput activity
     */
    PersonalDataSystolicListener(PersonalDataInput personalDataInput){
        this.personalDataInput = personalDataInput;
    }

    /**
     * This method clamps the entered value to 50..255, or sets 135 if it is not a number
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

        // Only the Done action adjusts the value; other actions leave the text as typed.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // setText runs only when a bound is crossed, so "50" and "255" stay, "256" becomes
            // "255", and a signed "+120" parses and keeps its plus sign. Leading spaces such as "
            // 120" fail to parse.
            try {
                // Example: "30" becomes "50" and "300" becomes "255". A value raised to 50 is read
                // back as 50, so the upper check leaves it alone.
                if (Integer.parseInt(personalDataInput.systolicInput.getText().toString()) < 50) {
                    // The inner test repeats the outer one, so the value is raised only once; a
                    // negative such as "-10" also becomes "50".
                    if (Integer.parseInt(personalDataInput.systolicInput.getText().toString()) < 50)
                        personalDataInput.systolicInput.setText(String.valueOf(50));
                }
                // This parse rereads the field after any raise, so the upper check always sees the
                // current text.
                if (Integer.parseInt(personalDataInput.systolicInput.getText().toString()) > 255) {
                    personalDataInput.systolicInput.setText(String.valueOf(255));
                }
            }catch (NumberFormatException e){
                // Empty or non-numeric text becomes 135, and so does a number beyond int range
                // such as "9999999999", not 255.
                personalDataInput.systolicInput.setText(String.valueOf(135));
            }
        }
        // Returning false lets the editor's default Done handling continue.
        return false;
    }
}
