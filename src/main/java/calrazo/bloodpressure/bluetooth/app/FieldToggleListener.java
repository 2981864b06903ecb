/*
 * Click handler that hides EditData's detailPanel and makes its noteField visible. A field that
 * was hidden is refilled from savedNote first.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.view.View;

class FieldToggleListener
  implements View.OnClickListener
{
  final EditData editData;

  FieldToggleListener(EditData editData) {
    this.editData = editData;
  }
  
  /**
   * A hidden note field is shown again with savedNote, or empty when savedNote is the marker "null_inedit".
   */
  public void onClick(View view)
  {
    // The visibility is read before anything changes, so the second check below tests the old
    // state, and a field just shown is not handled twice.
    int visibility = this.editData.noteField.getVisibility();
    this.editData.detailPanel.setVisibility(View.GONE);
    if ((visibility == View.INVISIBLE) || (visibility == View.GONE)) {
      if (this.editData.savedNote.equals("null_inedit")) {
        this.editData.noteField.setText("");
      } else {
        this.editData.noteField.setText(this.editData.savedNote);
      }
      this.editData.noteField.setVisibility(View.VISIBLE);
    }
    
    if (visibility == View.VISIBLE)
    {
      // A field that was already visible keeps the text the user has typed.
      this.editData.noteField.setText(this.editData.noteField.getText());
      this.editData.noteField.setVisibility(View.VISIBLE);
    }
  }
}
