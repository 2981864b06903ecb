package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.util.Log;

class CameraClickListener
  implements DialogInterface.OnClickListener
{
  final PhotoPickClickListener photoPick;

  CameraClickListener(PhotoPickClickListener paramPhotoPickClickListener) {
    this.photoPick = paramPhotoPickClickListener;
  }
  
  /**
   * Logs a fixed tag, then delegates to editData.openCamera. The button index is ignored.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Log.d("PermissionGrantresult", "CHECKbt");
    this.photoPick.editData.openCamera();
  }
}
