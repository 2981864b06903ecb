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
      char[] arrayOfChar;
      if (control.userId.toString().length() >= 11) {
    	  arrayOfChar = new char[11];
        for (i = 0; i < 11; i++) {
        	arrayOfChar[i] = control.userId.charAt(i);
        }
        
        Log.d("BLeView_stepDC", "UserID >= 11 :" + String.valueOf(arrayOfChar));
        control.sendIdCommand(arrayOfChar, (char)control.age);
      } else {
        arrayOfChar = new char[11];
        for (i = 0; i < control.userId.toString().length(); i++) {
        	arrayOfChar[i] = control.userId.charAt(i);
        }
        
        Log.d("BLeView_stepDC", "UserID < 11 :" + String.valueOf(arrayOfChar));
        control.sendIdCommand(arrayOfChar, (char)control.age);
      }
    }
}
