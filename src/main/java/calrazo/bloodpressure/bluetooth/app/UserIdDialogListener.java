/*
 * On any dialog button, copies control.userId into an eleven-char array and sends it together with
 * age through sendIdCommand.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.DialogInterface;
import android.util.Log;

class UserIdDialogListener
  implements DialogInterface.OnClickListener
{
	
	final MutilDataControl control;

    UserIdDialogListener(MutilDataControl control) {
        this.control = control;
    }

    public void onClick(DialogInterface dialog, int which) {
      int i;
      char[] idChars;
      // Ids of 11 chars or more are cut to their first 11. Shorter ids leave the remaining slots
      // as zero chars: for example, a 7-char id gives 7 chars followed by 4 zero chars.
      if (control.userId.toString().length() >= 11) {
    	  idChars = new char[11];
        for (i = 0; i < 11; i++) {
        	idChars[i] = control.userId.charAt(i);
        }
        
        Log.d("BLeView_stepDC", "UserID >= 11 :" + String.valueOf(idChars));
        // age is cast to char, so only its low 16 bits are sent.
        control.sendIdCommand(idChars, (char)control.age);
      } else {
        idChars = new char[11];
        for (i = 0; i < control.userId.toString().length(); i++) {
        	idChars[i] = control.userId.charAt(i);
        }
        
        Log.d("BLeView_stepDC", "UserID < 11 :" + String.valueOf(idChars));
        control.sendIdCommand(idChars, (char)control.age);
      }
    }
}
