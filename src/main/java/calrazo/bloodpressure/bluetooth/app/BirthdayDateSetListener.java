/*
 * Handles a birthday picked in PersonalDataInput's date dialog. It compares the picked date with
 * the input's currentDate and shows a non-cancelable warning when the date lies after it. It then
 * writes the formatted date and a whole-year age into the input's fields. The warning's OK button
 * runs InvalidBirthdayOkListener, which clears those fields again and resets dateSetCount.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.format.DateUtils;
import android.widget.DatePicker;

import java.util.Calendar;

class BirthdayDateSetListener
  implements DatePickerDialog.OnDateSetListener
{
  BirthdayDateSetListener(PersonalDataInput input) { this.input = input; }

  final PersonalDataInput input;
  
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    Calendar calendar = Calendar.getInstance();
    // Only year, month and day are set, so the calendar keeps the current time of day from
    // getInstance.
    calendar.set(year, month, dayOfMonth);
    view.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

    this.input.dateSetCount += 1;

    // Positive when the picked date is later than currentDate, negative when earlier, zero when
    // equal to the millisecond.
    this.input.dateCompareResult = calendar.getTime().compareTo(this.input.currentDate.getTime());

    if ((this.input.dateCompareResult > 0) && (this.input.dateSetCount >= 1)) {
      new AlertDialog.Builder(this.input).setCancelable(false).setMessage(R.string.invalid_birthday)
        .setPositiveButton("ok", new InvalidBirthdayOkListener(this))
        .show();
    }

    // Written even for a future date, which gives a negative day count and an age of 0 or below,
    // e.g. -10 days / 365 is 0. The warning's OK handler clears both fields afterwards.
    this.input.birthdayInput.setText(this.input.dateFormat.format(calendar.getTime()));
    // Age is days / 365 with leap days ignored, e.g. 7305 days gives 20.
    int days = (int)((this.input.currentDate.getTimeInMillis() - calendar.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
    this.input.ageText.setText(Integer.toString(days / 365));
  }
}
