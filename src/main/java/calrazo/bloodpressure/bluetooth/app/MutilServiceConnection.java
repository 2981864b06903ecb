/*
 * Links the bound BLE service to MutilDataControl: on connect it stores the service from the local
 * binder, initializes it and connects to the saved device address; on disconnect it clears the
 * reference.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MutilServiceConnection implements ServiceConnection
{
    final MutilDataControl dataControl;

    MutilServiceConnection(MutilDataControl dataControl) { this.dataControl = dataControl; }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service)
    {
        dataControl.bleService = ((BluetoothLeService.LocalBinder)service).getService();

        if (!dataControl.bleService.initialize())
        {
            // finish() does not return from this method, so connect is still called after a failed
            // initialize.
            dataControl.finish();
        }

        dataControl.bleService.connect(dataControl.deviceAddress);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        dataControl.bleService = null;
    }
}
