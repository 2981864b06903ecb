package calrazo.bloodpressure.bluetooth.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class AddEahPersonLongClickListener implements AdapterView.OnItemLongClickListener {
    final AddEahPerson activity;

    AddEahPersonLongClickListener(AddEahPerson activity) {
        this.activity = activity;
    }

    /**
     * The dialog cannot be cancelled, so only OK or No closes it. Returning true consumes the press,
     * so the item click listener does not also make this row the default user.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder DeleteUser = new AlertDialog.Builder(activity);
        DeleteUser.setCancelable(false);
        DeleteUser.setTitle(R.string.deleteUser);
        DeleteUser.setMessage(R.string.com_delete);

        // The row position is fixed when the dialog is built.
        DeleteUser.setPositiveButton(R.string.com_ok, new DeleteUserConfirmListener(this, position));
        DeleteUser.setNegativeButton(R.string.com_no, new DeleteCancelListener(this));
        DeleteUser.show();
        return true;
    }
}
