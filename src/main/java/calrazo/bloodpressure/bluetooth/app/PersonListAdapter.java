/*
 * Binds each person row through SimpleAdapter, then decorates it. The tick is set for the person
 * whose name equals the default name and cleared on all other rows, and the pen gets a handler
 * that carries that person's fields to EditUserProfile. Two lists must stay aligned by position:
 * rows feeds the base binding, and persons feeds the decoration and the extras.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The person list: each row's pen opens EditUserProfile for that person, and the row of the
 * default user (the name in username.txt) carries the tick.
 */
class PersonListAdapter extends SimpleAdapter {
    final Context context;
    final List<HashMap<String, String>> persons;
    final String defaultName;

    PersonListAdapter(AddEahPerson.LoadPersonsTask task, Context context, List<? extends Map<String, ?>> rows,
                      int resource, String[] from, int[] to, List<HashMap<String, String>> persons,
                      StringBuilder defaultName) {
        super(context, rows, resource, from, to);
        this.context = context;
        this.persons = persons;
        // The name is turned into a String once, so later changes to the file or builder do not
        // reach the adapter. It is compared exactly with no trimming here, so any extra whitespace
        // means no row gets the tick.
        this.defaultName = defaultName.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final HashMap<String, String> person = persons.get(position);
        ((ImageView) row.findViewById(R.id.userDefultImage_list)).setImageResource(
                person.get("person_name").equals(defaultName) ? R.drawable.icon_tick_300 : 0);
        ((ImageView) row.findViewById(R.id.edit_person_pen)).setImageResource(R.drawable.editlogo1_or);
        // A new listener is set on every bind, replacing the one a recycled row carried, and it
        // captures the person at this position.
        row.findViewById(R.id.edit_person_pen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditUserProfile.class);
                intent.putExtra("NAME", person.get("person_name"));
                intent.putExtra("USERID", person.get("person_userid"));
                intent.putExtra("GENDER", person.get("person_gender"));
                intent.putExtra("BIRTHDAY", person.get("person_birthday"));
                intent.putExtra("SYSLIMIT", person.get("systolic_limit"));
                intent.putExtra("DIALIMIT", person.get("diastolic_limit"));
                context.startActivity(intent);
            }
        });
        return row;
    }
}
