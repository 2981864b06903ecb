/*
 * Handles a short tap on a row of the person list. The tapped person becomes the default user:
 * their fields are written to the private "DefultUser" preferences, the activity exports the user
 * files, and the visible rows are repainted so only the tapped row shows the tick. Everything goes
 * through state held on AddEahPerson (selectedPosition, scrollState, prefs, persons), so persons
 * must hold the tapped row at the same index the adapter reports.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * 偵測短按選擇USER狀態
 */
@SuppressLint("CommitPrefEdits")
class AddEahPersonItemClickListener implements AdapterView.OnItemClickListener {
    final AddEahPerson activity;

    AddEahPersonItemClickListener(AddEahPerson activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped index and sets scrollState to 1 in the shared activity state.
        activity.selectedPosition = position;
        activity.scrollState = 1;

        Context context = view.getContext();

        // Both branches write the same keys. They differ only in which Context opens the
        // preferences, and the same file name with MODE_PRIVATE reaches the same file either way.
        activity.prefs = context.getSharedPreferences("DefultUser", Context.MODE_PRIVATE);

        // A missing defaultID means no default user has been stored yet.
        if (activity.prefs.getString("defaultID",
                null) == null) {
            // Each value comes from persons at the tapped position, and positionnew keeps that
            // index as a string. commit writes synchronously, so the values are stored before
            // exportUserFiles runs.
            activity.prefs.edit()
                    .putString("defaultName",
                            activity.persons
                                    .get(position)
                                    .getName())
                    .putString("defaultID",
                            (activity.persons
                                    .get(position)
                                    .getId())).putString(
                    "defaultuserBirthday",
                    (activity.persons
                            .get(position)
                            .getBirthday())).putString("defaultGender",
                    (activity.persons
                            .get(position)
                            .getGender())).putString("positionnew",
                    String.valueOf(position)).putString("defaultSys",
                    (activity.persons
                            .get(position)
                            .getSys())).putString("defaultDia",
                    (activity.persons
                            .get(position)
                            .getDia())).commit();
        } else {
            activity.prefs = activity.getSharedPreferences("DefultUser", Context.MODE_PRIVATE);
            activity.prefs.edit().clear();
            // Overwrites the same keys with the tapped person's values, exactly as the first
            // branch does.
            activity.prefs.edit()

                    .putString("defaultName",
                            activity.persons
                                    .get(position)
                                    .getName())
                    .putString("defaultID",
                            (activity.persons
                                    .get(position)
                                    .getId())).putString(
                    "defaultuserBirthday",
                    (activity.persons
                            .get(position)
                            .getBirthday())).putString("defaultGender",
                    (activity.persons
                            .get(position)
                            .getGender())).putString("positionnew",
                    String.valueOf(position)).putString("defaultSys",
                    (activity.persons
                            .get(position)
                            .getSys())).putString("defaultDia",
                    (activity.persons
                            .get(position)
                            .getDia())).commit();
        }

        // Runs only after the commit, once the new default user is stored.
        activity.exportUserFiles();
        {
            parent.setBackgroundColor(activity.getResources().getColor(R.color.personL_listb_color));
            int first = parent.getFirstVisiblePosition();
            int last = parent.getLastVisiblePosition();
            // getChildAt counts from the first visible row, so count is the index of the last
            // visible child. For example, with rows 5 to 9 on screen, count is 4 and child 4 is
            // row 9.
            int count = last - first;
            View lastRow = parent.getChildAt(count);
            parent.setBackgroundColor(activity.getResources().getColor(R.color.personL_listb_color));

            if (lastRow != null) {
                lastRow.setBackgroundColor(activity.getResources().getColor(R.color.personL_listb_color));
                // Children 0 to count-1 get the plain list colour. Together with lastRow above,
                // this covers every visible row before the tick is set.
                for (int i = 0; i < count; i++) {

                    parent.getChildAt(i).setBackgroundColor(activity.getResources().getColor(R.color.personL_listb_color));
                }

                if (view != null) {
                    // The tick drawable replaces the tapped row's background. It, like the
                    // repaint, is applied only when the last visible child exists.
                    view.setBackgroundResource(R.drawable.icon_tick_300);
                }

            }
        }
    }
}
