/*
 * Camera button of the photo-source dialog that PhotoPickClickListener builds; it logs a debug
 * line and asks that listener's EditData to open the camera.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.util.Log;

class CameraClickListener
  implements DialogInterface.OnClickListener
{
  final PhotoPickClickListener photoPick;

  CameraClickListener(PhotoPickClickListener photoPick) {
    this.photoPick = photoPick;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    Log.d("PermissionGrantresult", "CHECKbt");
    this.photoPick.editData.openCamera();
  }
}
