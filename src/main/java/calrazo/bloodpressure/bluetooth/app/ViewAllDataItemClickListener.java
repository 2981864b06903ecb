/*
 * Item-click handler on Viewalldata's list that passes the tapped row's record id to EditData.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Opens the tapped reading in EditData; the row shows its record id in R.id.userId.
 */
class ViewAllDataItemClickListener implements AdapterView.OnItemClickListener {
    final Viewalldata activity;

    ViewAllDataItemClickListener(Viewalldata activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, EditData.class);
        // The id is read from the row's displayed text rather than from position or id, so it
        // stays right whatever order the list shows. EditData parses it back into an int.
        intent.putExtra("RECORD_ID", ((TextView) view.findViewById(R.id.userId)).getText().toString());
        activity.startActivity(intent);
    }
}
