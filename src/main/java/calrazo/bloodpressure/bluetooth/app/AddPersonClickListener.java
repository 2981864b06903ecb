package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Handles the dialog button that leads on to adding a person.
 */
class AddPersonClickListener implements DialogInterface.OnClickListener {

    final PrivacyInAdd privacyInAdd;

    /* This is Clicklistener of positiondialogbox*/
    AddPersonClickListener(PrivacyInAdd privacyinadd) {
        privacyInAdd = privacyinadd;
    }
    /* Opens the screen for adding a person*/
    public void onClick(DialogInterface dialog, int which) {
        // Any button this listener is bound to opens AddEahPerson; the button index is ignored.
        Intent intent = new Intent(privacyInAdd, AddEahPerson.class);
        privacyInAdd.startActivity(intent);
    }
}
