/*
 * Hides EditData's note field and detail panel, then shows a dialog to choose the photo source.
 * CameraClickListener handles the camera button and GalleryClickListener the gallery button.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.AlertDialog;
import android.view.View;

class PhotoPickClickListener
  implements View.OnClickListener
{
  final EditData editData;

  PhotoPickClickListener(EditData editData) {
    this.editData = editData;
  }
  
  public void onClick(View view)
  {
    this.editData.noteField.setVisibility(View.GONE);
    // INVISIBLE keeps the panel's layout space, while the GONE note field gives its space up.
    this.editData.detailPanel.setVisibility(View.INVISIBLE);
    new AlertDialog.Builder(this.editData).setMessage("選照片")
      .setPositiveButton("CAMERA", new CameraClickListener(this))
      .setNegativeButton("gallery", new GalleryClickListener(this))
      .show();
  }
}
