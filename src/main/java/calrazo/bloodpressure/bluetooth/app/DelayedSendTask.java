/*
 * Runnable that, when run, writes its held bytes through the Bluetooth service reached via the
 * listener's data control; it is posted with a delay by the ID write handler.
 */
package calrazo.bloodpressure.bluetooth.app;

class DelayedSendTask implements Runnable
{
    final WriteIdConfirmListener listener;
    final byte[] data;

    DelayedSendTask(WriteIdConfirmListener listener, byte[] data)
    {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run()
    {
        listener.dataControl.bluetoothService.writeCommand(data);
    }
}
