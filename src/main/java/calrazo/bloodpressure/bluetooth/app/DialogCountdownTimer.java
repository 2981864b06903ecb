/*
 * Countdown used as a connection timeout: ticks do nothing, and on finish it disconnects the
 * service, closes the given dialog if it is still up, and shows the connect-timeout dialog.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.AlertDialog;
import android.os.CountDownTimer;

class DialogCountdownTimer extends CountDownTimer
{
    final MutilDataControl dataControl;
    final AlertDialog alertDialog;

    DialogCountdownTimer(MutilDataControl dataControl, long millisInFuture, long countDownInterval,
                         AlertDialog alertDialog)
    {
        super(millisInFuture, countDownInterval);
        this.dataControl = dataControl;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onTick(long millisUntilFinished) { }

    @Override
    public void onFinish()
    {
        dataControl.disconnectService();

        // The dialog may already be closed when time runs out, so it is dismissed only while it is
        // still showing.
        if (alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }

        dataControl.showConnectTimeoutDialog();
    }
}
