/*
 * Handles a dialog's OK button by marking the profile behind the given DateSetListener as changed.
 * It then puts the birthday text back to the "BIRTHDAY" extra of that profile's launching intent.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;

/**
 * Dialog listener that restores the birthday passed in the intent.
 */
class DialogOkListener implements DialogInterface.OnClickListener {

    final DateSetListener listener;

    DialogOkListener(DateSetListener eventListener) {
        listener = eventListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.profile.changed = true;
        listener.profile.birthdayValue.setText(listener.profile.getIntent().getStringExtra("BIRTHDAY"));
    }

}
