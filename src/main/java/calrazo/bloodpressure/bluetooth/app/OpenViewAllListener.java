package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OpenViewAllListener handles a button click of an alert dialog in EditData and opens Viewalldata.
 */

class OpenViewAllListener implements DialogInterface.OnClickListener {
    final EditData editData;

    /**
     * Constructor
     * @param editData: EditData activity
     */
    OpenViewAllListener(EditData editData){
        this.editData = editData;
    }

    /**
     * method for the onclick event of the dialog button
     * @param dialog the dialog that received the click
     * @param which the button that was clicked (ex.
     *              {@link DialogInterface#BUTTON_POSITIVE}) or the position
     *              of the item clicked
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The record is deleted before Viewalldata opens, so the list shown next no longer
        // includes this record.
        editData.dbHelper.deleteContact(editData.recordId);

        Intent intent = new Intent(editData, Viewalldata.class);
        // The key is spelled "CheckStaus" and must match the key the receiving activity looks up.
        intent.putExtra("CheckStaus", "01");
        editData.startActivity(intent);

    }
}
