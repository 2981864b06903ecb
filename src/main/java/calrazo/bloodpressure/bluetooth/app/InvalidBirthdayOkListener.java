/*
 * OK button of the future-birthday warning. It clears the birthday and age fields that
 * BirthdayDateSetListener has just filled and resets dateSetCount to zero.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class InvalidBirthdayOkListener
  implements DialogInterface.OnClickListener
{
  final BirthdayDateSetListener dateSetListener;

  InvalidBirthdayOkListener(BirthdayDateSetListener dateSetListener) {
    this.dateSetListener = dateSetListener;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.dateSetListener.input.birthdayInput.getText().clear();
    // The age is set to a single space rather than emptied.
    this.dateSetListener.input.ageText.setText(" ");
    this.dateSetListener.input.dateSetCount = 0;
  }
}
