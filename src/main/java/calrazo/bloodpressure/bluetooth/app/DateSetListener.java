package calrazo.bloodpressure.bluetooth.app;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Checks the birthday chosen in the date picker and writes it to the profile screen.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final EditUserProfile profile;

    /* Sets the picked birthday on the profile screen*/
    DateSetListener(EditUserProfile edituser) {
        profile = edituser;
    }

    /* This method For if user select wrong date, show alert message*/
    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        Calendar picked;
        picked = Calendar.getInstance();

        // The month is 0-based, as the picker gives it. The time of day stays at the moment
        // getInstance was called.
        picked.set(selectedYear, selectedMonth, selectedDay);

        view.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        Calendar now = Calendar.getInstance();
        // picked was made just before now, so picking today compares as not after now and
        // is accepted. Only future days are rejected.
        int comparison = picked.getTime().compareTo(now.getTime());

        if (comparison > 0) {
            new AlertDialog.Builder(profile).setCancelable(false).setMessage(R.string.invalid_birthday).setPositiveButton("ok",
                        new DialogOkListener(this)).show();

        } else {
            // Stored as, for example, "1980/05/17", the same pattern SendingEail parses.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
            profile.birthdayValue.setText(dateformat.format(picked.getTime()));
        }

    }

}
