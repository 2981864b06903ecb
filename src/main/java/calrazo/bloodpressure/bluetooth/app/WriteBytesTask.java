/*
 * Runnable that writes the given bytes through the 4G Bluetooth service and shows them, decoded
 * with the platform charset, in the status view.
 */
package calrazo.bloodpressure.bluetooth.app;

class WriteBytesTask implements Runnable
{
    final DataControlFor4G dataControl;
    final byte[] command;

    WriteBytesTask(DataControlFor4G dataControl, byte[] command)
    {
        this.dataControl = dataControl;
        this.command = command;
    }

    @Override
    public void run()
    {
        String allarray = new String(command);
        dataControl.bluetoothService.writeCommand(command);

        dataControl.statusView.setText("re_Write ID 2 _" + allarray);
    }
}
