package calrazo.bloodpressure.bluetooth.app;

import java.util.TimerTask;

/**
 * Clears the static Main.backPressed flag when the timer fires.
 */
class ResetFlagTask extends TimerTask
{
    final Main main;

    ResetFlagTask(Main m) { main = m; }

    @Override
    public void run() { Main.backPressed = false; }
}
