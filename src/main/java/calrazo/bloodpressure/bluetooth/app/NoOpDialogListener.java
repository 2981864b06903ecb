package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class NoOpDialogListener
  implements DialogInterface.OnClickListener
{
  /**
   * The constructor argument is ignored. The button just closes the dialog.
   */
  NoOpDialogListener(EditData paramEditData) {}
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
