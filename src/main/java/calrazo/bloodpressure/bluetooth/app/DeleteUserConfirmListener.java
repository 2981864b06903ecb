/*
 * Handles OK in the delete-user dialog. It removes the person at the captured list position, along
 * with that person's records, through the activity's helper, and then reloads the list.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Context;
import android.content.DialogInterface;

class DeleteUserConfirmListener implements DialogInterface.OnClickListener {
    final AddEahPersonLongClickListener owner;
    /**
     * Index into activity.persons, taken when the row was long-pressed. The list must not change
     * before OK is pressed.
     */
    final int position;

    DeleteUserConfirmListener(AddEahPersonLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.prefs = owner.activity.getSharedPreferences("DefultUser", Context.MODE_PRIVATE);

        // A missing key gives "". Export files are cleared only when the deleted person's name
        // equals the stored default name.
        String defaultName = owner.activity.prefs.getString("defaultName", "");
        if (defaultName.equals(owner.activity.persons.get(position)
                .getName())) {
            owner.activity.clearExportFiles();
        }

        // Both the records and the person are removed by the person's id.
        owner.activity.helper
                .deleteRecordsByNameAlt(owner.activity.persons.get(position)
                        .getId());
        owner.activity.helper
                .deletePerson(owner.activity.persons.get(position)
                        .getId());

        // The helper is closed before LoadPersonsTask rebuilds persons and the list.
        owner.activity.helper.close();
        owner.activity.new LoadPersonsTask().execute();
    }
}
