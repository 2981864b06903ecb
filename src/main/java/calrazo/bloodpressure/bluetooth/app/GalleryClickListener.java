/*
 * Gallery button of the photo-source dialog that PhotoPickClickListener builds; it asks that
 * listener's EditData to open the gallery.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class GalleryClickListener
  implements DialogInterface.OnClickListener
{
  final PhotoPickClickListener photoPick;

  GalleryClickListener(PhotoPickClickListener photoPick) {
    this.photoPick = photoPick;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.photoPick.editData.openGallery();
  }
}
