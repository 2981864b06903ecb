/*
 * Dialog button handler that does nothing beyond the dialog's own dismissal; the EditData argument
 * is not stored.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class NoOpDialogListener
  implements DialogInterface.OnClickListener
{
  NoOpDialogListener(EditData editData) {}
  
  public void onClick(DialogInterface dialog, int which) {}
}
