/*
 * Timer task that clears the static Main.backPressed flag when it runs.
 */
package calrazo.bloodpressure.bluetooth.app;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask
{
    final Main main;

    ResetFlagTask(Main main) { this.main = main; }

    @Override
    public void run() { Main.backPressed = false; }
}
