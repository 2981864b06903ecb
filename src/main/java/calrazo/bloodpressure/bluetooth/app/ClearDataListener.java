/*
 * Dialog button handler that deletes the stored records whose name matches the viewer's outputData
 * text, then clears the list adapter and resets the shown total average to 0.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

class ClearDataListener implements DialogInterface.OnClickListener
{
    final Viewalldata viewalldata;

    ClearDataListener(Viewalldata viewalldata) { this.viewalldata = viewalldata; }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        viewalldata.helper.deleteRecordsByName(viewalldata.outputData.toString());
        viewalldata.listView.setAdapter(null);
        viewalldata.totalAverageView.setText("0");
    }
}
