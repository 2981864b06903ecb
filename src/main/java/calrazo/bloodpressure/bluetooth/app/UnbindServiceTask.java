/*
 * Runnable that tears down the BLE link: it sends the disconnect command, waits, closes the
 * service if present, and unbinds once.
 */
package calrazo.bloodpressure.bluetooth.app;

class UnbindServiceTask implements Runnable
{
    final MutilDataControl dataControl;

    UnbindServiceTask(MutilDataControl dataControl) { this.dataControl = dataControl; }

    @Override
    public void run()
    {
        dataControl.sendDisconnectCommand();

        // The one-second sleep blocks the running thread so the disconnect command has time to go
        // out before close; an interrupt only ends the wait early.
        try { Thread.sleep(1000); } catch (InterruptedException e) { }

        if (dataControl.bleService != null)
        {
            dataControl.bleService.close();
        }

        if (dataControl.serviceBound)
        {
            dataControl.unbindService(dataControl.serviceConnection);
            dataControl.serviceBound = false;
        }
    }
}
