/*
 * Lists nearby Bluetooth LE devices whose advertised names are on a fixed list, and opens a
 * control screen for the one the user taps. onResume asks for Bluetooth to be turned on when it is
 * off; otherwise it gets the LE scanner, builds a fresh DeviceListAdapter and starts a scan, with
 * a StopScanTask posted to run 10 s later. onPause stops the scan and empties the list. The
 * scanning flag decides whether the options menu shows scan or stop. Tapped devices of types 1 to
 * 9 open MutilDataControl directly, while types above 10 are bonded first and then open
 * DataControlFor4G.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.Manifest;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import calrazo.a6p2.bluetooth.app.device.DeviceTypeParser;

public class MutilDataDeviceScan extends ListActivity {

    /**
     * Request code for the enable-Bluetooth prompt started in onResume; onActivityResult matches
     * on it to finish the activity when the user declines.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Built with this activity and passed to both startScan and stopScan, so the stop call uses
     * the same callback instance as the start.
     */
    ScanCallback scanCallback = new DeviceScanCallback(this);
    /**
     * True between setScanning(true) and a stop. onCreateOptionsMenu reads it to choose between
     * the scan and stop items, and list clicks read it to stop a running scan.
     */
    boolean scanning;
    BluetoothLeScanner leScanner;
    private Handler handler;
    private BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    DeviceListAdapter deviceAdapter;
    private ScanSettings scanSettings;
    /** The running logcat -f writer, at most one, ended when the next one starts and at destroy. */
    Process logcatProcess;
    /**
     * Guards onStop so unregisterReceiver runs only after onListItemClick has registered
     * bondReceiver; unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean bondReceiverRegistered = false;
    /**
     * Address and name of the device being bonded, set on a click for types above 10 and reset to
     * null in onStop.
     */
    String bondingAddress = null;
    String bondingName = null;


    private final BluetoothGattCallback gattCallback = new GattConnectionCallback(this);
    /**
     * Receives only ACTION_BOND_STATE_CHANGED, using the filter from bondStateFilter, and only
     * while registered from onListItemClick until onStop.
     */
    private final BroadcastReceiver bondReceiver = new BondStateReceiver(this);
    private final BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);

    /**
     * Writes the log to Downloads/CalrazoConnectedHealthLog/StepLog. If creating the whole path
     * fails, each level is created one at a time.
     */
    private void dumpLogcat() {
        String date = currentTimestamp();
        // Inside this method, this local File named Log hides android.util.Log, so no logging call
        // can be made here.
        File Log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/CalrazoConnectedHealthLog/StepLog/");
        if (!Log.exists()) {
            // When mkdirs fails, the parent folder is created before StepLog, because mkdir
            // creates only one level and needs the parent to exist.
            if (!Log.mkdirs()) {
                File log = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/CalrazoConnectedHealthLog/");
                File log2 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/CalrazoConnectedHealthLog/StepLog/");
                log.mkdir();
                log2.mkdir();
            }
        }
        // The name is the currentTimestamp text followed by BLELOG.txt inside StepLog. Two calls
        // in the same second give the same name.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/CalrazoConnectedHealthLog/StepLog/" + date + "BLELOG.txt");
        // Runtime.exec returns without waiting, so these three logcat commands run side by side
        // with no ordering between them. The -f writer replaces the one started before.
        try {
            Runtime.getRuntime().exec("logcat -d");
            if (logcatProcess != null) logcatProcess.destroy();
            // The filter *:S silences every tag, so only BleLOG lines reach the file.
            logcatProcess = Runtime.getRuntime().exec("logcat -f " + file + " *:S BleLOG ");
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A declined enable prompt ends the activity, because scanning cannot start without
        // Bluetooth. The return skips the super call for that case only.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // Sends the task to the background first, then finishes this activity.
        moveTaskToBack(true);
        super.finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Writes device details under the BleLOG tag, the same tag the logcat writer keeps.
        logPhoneInfo();


        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_color, null));


        // Below Android M this can finish the activity when BLE is missing; on M and above it asks
        // for permissions.
        checkBluetoothSupport();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // setScanning calls invalidateOptionsMenu, so this runs again after each start or stop,
        // and only one of scan or stop is visible.
        if (!scanning) {
            menu.findItem(R.id.menu_stop).setVisible(false);
            menu.findItem(R.id.menu_scan).setVisible(true);
            menu.findItem(R.id.menu_refresh).setActionView(null);
        } else {
            menu.findItem(R.id.menu_stop).setVisible(true);
            menu.findItem(R.id.menu_scan).setVisible(false);
            menu.findItem(R.id.menu_refresh).setActionView(null);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("TAGF", "onDestroy");
        // Ends the logcat writer still running from the last onResume.
        if (logcatProcess != null) logcatProcess.destroy();
    }

    /**
     * Back is consumed and other keys reach the default handling. Back clears the list and
     * starts Main without finishing this activity.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deviceAdapter.clearDevices();
            deviceAdapter.notifyDataSetChanged();
            Intent intent4 = new Intent(MutilDataDeviceScan.this, Main.class);
            startActivity(intent4);
        }
        // True for Back, so it is consumed; any other key gets the result of the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    protected void onListItemClick(ListView l, View view, int position, long id) {
        final BluetoothDevice device = deviceAdapter.getDevice(position);
        if (device == null) {
            return;
        }
        int deviceType = 0;
        // The parsed type picks the branch below. For example, 5 opens MutilDataControl, 12 takes
        // the bonding path, and 0 or 10 match neither, so the click does nothing.
        deviceType = new DeviceTypeParser(device.getName()).getDeviceType();

        String Name;
        String Age;
        if ((1 <= deviceType) && (deviceType < 10)) {
            Name = getIntent().getStringExtra("person name");
            Age = getIntent().getStringExtra("person age");
            Intent intent = new Intent(this, MutilDataControl.class);
            intent.putExtra("DEVICE_NAME", device.getName());
            intent.putExtra("DEVICE_ADDRESS", device.getAddress());
            Log.d("BleLOG", "click Item");
            // The scan is stopped before leaving, so the next screen does not compete with a
            // running scan.
            if (scanning) {
                leScanner.stopScan(scanCallback);
                scanning = false;
            }
            startActivity(intent);
        } else if (deviceType > 10) {
            // The flag is set together with registerReceiver, so onStop knows there is a receiver
            // to remove.
            bondReceiverRegistered = true;
            registerReceiver(bondReceiver, bondStateFilter());
            bondingAddress = device.getAddress();
            bondingName = device.getName();
            if (scanning) {
                leScanner.stopScan(scanCallback);
                scanning = false;
            }
            Log.d("BleLOG", "click Item");
            Log.d("TAGF", "devicegetB" + String.valueOf(device.getBondState()));
            Log.d("TAGF", "devicegetB_A" + device.getAddress());
            // BOND_NONE starts pairing and BOND_BONDING waits for it to finish. Only a device
            // already BOND_BONDED opens DataControlFor4G right away, passing on the person name
            // and age this activity was started with.
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    device.createBond();
                    break;
                case BluetoothDevice.BOND_BONDING:
                    break;
                case BluetoothDevice.BOND_BONDED:
                    Name = getIntent().getStringExtra("person name");
                    Age = getIntent().getStringExtra("person age");

                    Intent intent2 = new Intent(this, DataControlFor4G.class);
                    intent2.putExtra("setname", device.getName());
                    intent2.putExtra("setmacaddress", device.getAddress());
                    intent2.putExtra("person name", Name);
                    intent2.putExtra("person age", Age);
                    startActivity(intent2);
                    break;
            }
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not listed. Scan empties the list before
        // starting, so only devices found in the new scan are shown.
        switch (item.getItemId()) {
            case R.id.menu_scan:
                deviceAdapter.clearDevices();
                deviceAdapter.notifyDataSetChanged();
                Log.d("BleLOG", "click Scan");
                setScanning(true);
                break;
            case R.id.menu_stop:
                setScanning(false);
                break;
            case R.id.scan_home:
            	openHome();
                break;
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        // The stop is skipped when Bluetooth is off, because onResume then never fetched a
        // scanner.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
            setScanning(false);
        // The null check covers a pause before onResume has ever created the adapter.
        if (deviceAdapter != null) {
            deviceAdapter.clearDevices();
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only request codes 101 and 2 are handled here. Case 101 shows a toast when the first permission
     * is denied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 101: {
                if (requestCode == 101 && grantResults.length > 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(getApplicationContext(), "Please make the Location enabled, otherwise you can't connect to the BLE device.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0) {
                    int grantResults1 = grantResults[1];
                }
                break;
            }
        }

    }

    protected void onResume() {
        super.onResume();
        // When Bluetooth is off, the user is asked to turn it on, and onActivityResult handles a
        // refusal. When it is on, the scanner and low-latency settings are set up for setScanning.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            leScanner = bluetoothAdapter.getBluetoothLeScanner();
            scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        }
        // A new adapter on every resume drops any list kept from earlier. onPause has already
        // cleared it.
        deviceAdapter = new DeviceListAdapter();
        setListAdapter(deviceAdapter);

        // A scan starts only when Bluetooth is already on. After the enable prompt succeeds, the
        // next onResume starts it.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
            setScanning(true);
        // Each resume starts a new timestamped log file, ending the writer started before it.
        dumpLogcat();
    }

    protected void onStop() {
        super.onStop();
        Log.d("TAGF", "onStop()");

        // Clearing bondingAddress and bondingName together with the flag leaves no bond target in
        // place after the activity stops.
        if (bondReceiverRegistered) {
            unregisterReceiver(bondReceiver);
            bondingAddress = null;
            bondingName = null;
            bondReceiverRegistered = false;
        }
    }

    /**
     * Row views found once when a row is inflated, then kept with setTag so reused rows skip
     * findViewById.
     */
    static class DeviceViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        ImageView okIcon;
        ImageView deviceIcon;
    }

    private static IntentFilter bondStateFilter() {
        Log.d("TAGF", "bondIntentFilter");
        // Listens only for bond state changes, which follow the createBond call in
        // onListItemClick.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        return filter;
    }

    private void logPhoneInfo() {
        Log.d("BleLOG", "Phone_FINGERPRINT_" + Build.FINGERPRINT);
        Log.d("BleLOG", "Phone_MANUFACTURER_" + Build.MANUFACTURER);
        Log.d("BleLOG", "Phone_PRODUCT_" + Build.PRODUCT);
        Log.d("BleLOG", "Phone_MODEL_" + Build.MODEL);
    }

    private String currentTimestamp() {
        // Second resolution, with underscore and colons, used as the log file name prefix.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
        long ts = System.currentTimeMillis();
        String Current_time = s.format(new Date(ts));
        return Current_time;
    }

    private void openHome() {
		Intent intent4 = new Intent(this, Main.class);
		startActivity(intent4);
	}

    /**
     * Holds the devices shown in the list. Only the nine names written out in addDevice and
     * getView are kept, so the two lists must stay the same.
     */
    class DeviceListAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> devices;
        private LayoutInflater inflater;

        public DeviceListAdapter() {
            super();
            devices = new ArrayList();
            inflater = MutilDataDeviceScan.this.getLayoutInflater();
        }

        public void addDevice(BluetoothDevice device) {
            String deviceName = device.getName();

            // A device with a null name is neither added nor removed.
            if (deviceName != null) {
                Log.d("device", deviceName);

                if (deviceName.equals("A6 BT") || deviceName.equals("3MW1-4B") || deviceName.equals("A6 BASIS PLUS BT")
                        || deviceName.equals("CalraZo BLE") || deviceName.equals("BP3MS1-3BLDR") || deviceName.equals("WB100N")
                        || deviceName.equals("BP3MW1-4YCVS") || deviceName.equals("B6 Connect") || deviceName.equals("BP3GY1-2N")) {
                    // contains stops a device that is reported again during a scan from being
                    // listed twice.
                    if (!devices.contains(device)) {
                        devices.add(device);
                        Log.d("BleLOG", "DeviceAddInList_" + deviceName);
                    }
                } else {
                    // A device whose name is not on the list is taken out if it was there before.
                    devices.remove(device);
                    Log.d("other device", "other device" + deviceName);
                }
            }
        }

        public BluetoothDevice getDevice(int position) {
            return devices.get(position);
        }

        public void clearDevices() {
            devices.clear();
        }

        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable when devices are removed.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DeviceViewHolder viewHolder;
            if (view == null) {
                // Inflated without a parent, so the layout params in the row XML are not applied.
                view = inflater.inflate(R.layout.muttildata_device_item, null);
                viewHolder = new DeviceViewHolder();
                viewHolder.deviceAddress = (TextView) view.findViewById(R.id.mutul_scan_device_address);
                viewHolder.deviceName = (TextView) view.findViewById(R.id.mutil_scan_device_name);
                viewHolder.okIcon = (ImageView) view.findViewById(R.id.mdevicelist_ok);
                viewHolder.deviceIcon = (ImageView) view.findViewById(R.id.mdevicelist_device);
                view.setTag(viewHolder);
            } else {
                viewHolder = (DeviceViewHolder) view.getTag();
            }
            BluetoothDevice device = devices.get(position);
            String deviceName = device.getName();
            Log.d("BLE08TEST", devices.get(position).getName());
            // An empty or null name leaves the row texts as they were, which a reused row may
            // still hold from another device.
            if (deviceName != null && deviceName.length() > 0) {
                if (deviceName.equals("A6 BT") || deviceName.equals("3MW1-4B") || deviceName.equals("A6 BASIS PLUS BT")
                        || deviceName.equals("CalraZo BLE") || deviceName.equals("BP3MS1-3BLDR") || deviceName.equals("WB100N")
                        || deviceName.equals("BP3MW1-4YCVS") || deviceName.equals("B6 Connect") || deviceName.equals("BP3GY1-2N")) {
                    viewHolder.deviceName.setText(deviceName);
                    viewHolder.deviceAddress.setText(device.getAddress());
                } else {
                    // Rows whose names are not on the list are removed as they are drawn, and the
                    // list is refreshed through the outer deviceAdapter field.
                    devices.remove(device);
                    deviceAdapter.notifyDataSetChanged();
                }
            }
            return view;
        }
    }

    /**
     * Each start posts a StopScanTask to run after 10000 ms (10 s), in place of any posted before.
     * leScanner must already be set by onResume.
     */
    private void setScanning(boolean scan) {

        if (scan) {
            // Passing null clears every pending callback and message on the handler, so an earlier
            // StopScanTask cannot end this new scan early.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new StopScanTask(this), 10000L);
            scanning = true;
            leScanner.startScan(null, scanSettings, scanCallback);
            Log.d("BleLOG", "startScan");
        } else {
            scanning = false;
            leScanner.stopScan(scanCallback);
            Log.d("BleLOG", "stopScan");
        }
        // Rebuilds the menu so it shows stop during a scan and scan otherwise.
        invalidateOptionsMenu();
    }

    public void checkBluetoothSupport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            // finish does not return from this method, so the adapter is still fetched below after
            // the toast.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

                Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
                finish();
            }
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // On Android M and above, BLE scan results need location permission, so it is requested
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermissions();

        }
    }

    public void requestLocationPermissions() {
        // Both permissions are requested together under code 101. onRequestPermissionsResult shows
        // a toast when the first one, READ_PHONE_STATE, is denied.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION};
// Dynamic permission application
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
// Request the permissions whether or not a rationale should be shown
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Both branches send the same request. The rationale branch only adds a log line.
                ActivityCompat.requestPermissions(this, permissions, 101);
                Log.d("rationale1", "degrand");
            } else {

                ActivityCompat.requestPermissions(this, permissions, 101);
            }
        }
    }
}
