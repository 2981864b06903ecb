package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class GalleryClickListener
  implements DialogInterface.OnClickListener
{
  final PhotoPickClickListener photoPick;

  GalleryClickListener(PhotoPickClickListener paramPhotoPickClickListener) {
    this.photoPick = paramPhotoPickClickListener;
  }
  
  /**
   * Delegates to editData.openGallery. The dialog and button index are ignored.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.photoPick.editData.openGallery();
  }
}
