/*
 * Gender spinner handler for PersonalDataInput. It copies the selected item's text into
 * genderCheck, stores the position as genderIndex, and changes the avatar to match.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.view.View;
import android.widget.AdapterView;

class PersonalDataSpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  PersonalDataSpinnerListener(PersonalDataInput input) {
    this.input = input;
  }

  final PersonalDataInput input;
  
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    String selected = parent.getItemAtPosition(position).toString();
    this.input.genderCheck.setText(selected);
    this.input.genderIndex = position;
    // Position 0 shows the man icon and 1 the female icon; any other position keeps the current
    // avatar.
    switch (position) {
    default: 
      break;
    case 0: 
      this.input.avatarImage.setImageDrawable(this.input.getResources().getDrawable(R.drawable.icon_man_b, null));
      break;
    case 1: 
      this.input.avatarImage.setImageDrawable(this.input.getResources().getDrawable(R.drawable.icon_female_b, null));
    }
  }
  
  /**
   * genderCheck, genderIndex and the avatar keep their last values.
   */
  public void onNothingSelected(AdapterView<?> parent) {}
}
