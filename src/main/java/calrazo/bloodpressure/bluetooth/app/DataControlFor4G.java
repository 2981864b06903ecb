/*
 * Runs the screen that talks to one blood-pressure device over Bluetooth LE: it takes the device
 * name and MAC address from its intent, binds BluetoothLeService and asks it to connect. The
 * service's broadcasts reach GattReceiver4G, registered in onResume and unregistered in onPause,
 * and device replies come back as space-separated hex text in handleReceivedData. The field
 * lastCommand records the last command written, so ACK and NACK replies are matched to it by
 * handleAck and handleNack, each of which writes the next packet. The usual chain is record 5 →
 * verifyUser → time packet (13) → reset packet (0) → data reply 0 → handleClearFlag → clear (3) or
 * info packet (4) with a delayed history download. Alongside, a phone-call listener and a logcat
 * writer that saves BLElog lines to a file run for the life of the screen.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import calrazo.a6p2.bluetooth.app.protocol.CommandPacketBuilder;
import calrazo.a6p2.bluetooth.app.protocol.DevicePacketBuilder;
import calrazo.a6p2.bluetooth.app.protocol.RecordFormatter;
import calrazo.a6p2.bluetooth.app.user.UserInfo;

public class DataControlFor4G extends Activity {
    /**
     * The tag is taken from MutilDataControl, so the Log.d(TAG, ...) lines here are logged under
     * that class's simple name.
     */
    private final static String TAG = MutilDataControl.class.getSimpleName();
    private String deviceName;
    /**
     * Both UUIDs are parsed once when the class loads; UUID.fromString throws
     * IllegalArgumentException if a BleConstants string is not in UUID form.
     */
    public final static UUID serviceUuid = UUID.fromString(BleConstants.customServiceUuid);
    public final static UUID characteristicUuid = UUID.fromString(BleConstants.readCharacteristicUuid);
    /**
     * Set before bindService and cleared on each path that unbinds, so onDestroy and handleNack do
     * not unbind a second time.
     */
    boolean serviceBound;
    /**
     * connected is set by the inline receiver; disconnecting is set by requestHistoryAndDisconnect
     * and reset in onPause.
     */
    boolean connected = false, disconnecting = false;
    BluetoothLeService bluetoothService;
    private Handler uiHandler = new Handler(), delayHandler = new Handler();
    /**
     * pendingData holds the formatted tail of a code-0 reply and is cleared in onStop; macAddress
     * comes from the "setmacaddress" extra.
     */
    String pendingData, macAddress;
    /**
     * Starts at 100; the code later writes 0, 3, 4, 5, 13 and 101 here. ACK and NACK replies carry
     * no command of their own, so this value decides what they answer.
     */
    int lastCommand = 100;
    private final String deviceNameKey = "NAME";
    private final String deviceUuidKey = "UUID";
    TextView statusView;
    /**
     * Counts user-packet resends after a NACK to command 6, capped at five; reset in onRestart and
     * onStop.
     */
    private int rewriteCount = 0;
    /**
     * 1 makes the next onStop close and unbind the service instead of only disconnecting it;
     * onStop sets it back to 0.
     */
    int reconnectFlag = 0,maxRetries=10;
    boolean paused = false;
    BluetoothAdapter bluetoothAdapter;
    /** The one call-state listener of this screen, registered again on each resume and removed at destroy. */
    final CallStateListener listener = new CallStateListener();
    /** The running logcat -f writer, at most one, ended when the next one starts and at destroy. */
    Process logcatProcess;
    /**
     * Called from onCreate and again on each onResume with the same listener object.
     */
    public void listenCallState() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Ringing turns the adapter off, off-hook closes the GATT connection and opens Main, idle does
     * nothing.
     */
    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // an incoming call turns Bluetooth off
                    BluetoothManager bluetoothManager;
                    bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    // The only place the bluetoothAdapter field is assigned.
                    bluetoothAdapter = bluetoothManager.getAdapter();
                    bluetoothAdapter.disable();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (bluetoothService != null) {
                        bluetoothService.close();
                    }
                    // Main is started on top; this activity is not finished here.
                    Intent intent = new Intent(DataControlFor4G.this, Main.class);
                    startActivity(intent);
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The "setname" extra must be present: Log.d throws NullPointerException for a null message.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BLElog", "onCreate");
        setContentView(R.layout.activity_data_control_for4_g);
        listenCallState();
        final Intent intent = getIntent();
        deviceName = intent.getStringExtra("setname");
        macAddress = intent.getStringExtra("setmacaddress");
        Log.d("LOST_DATA__DeviceName", deviceName);
        statusView = (TextView) findViewById(R.id.textIntest4g);
        statusView.setVisibility(View.GONE);
        statusView.setTextColor(Color.BLACK);
        saveDeviceName(deviceName);
        @SuppressWarnings("unused")
        final ActionBar actionBar = getActionBar();
        // Set whether or not bindService succeeds.
        serviceBound = true;
        bindService(new Intent(this, BluetoothLeService.class), serviceConnection,
                BIND_AUTO_CREATE);
    }

    final ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            bluetoothService = ((BluetoothLeService.LocalBinder)service).getService();
            if (!bluetoothService.initialize()) {
                finish();
            }
            // Binding completes asynchronously, so at the first onResume bluetoothService is
            // usually still null and this call makes the first connect request; later resumes
            // reconnect from onResume.
            boolean result = bluetoothService.connect(macAddress);
            Log.d(TAG, "Connect request result=" + result);
        }

        // Android calls this only when the service is lost, not on unbindService, so after an
        // unbind bluetoothService keeps its old reference.
        public void onServiceDisconnected(ComponentName className) {
            bluetoothService = null;
        }
    };

    /**
     * Undoes the set-up in order: unbinds if still bound, closes the GATT connection, stops
     * call-state events with LISTEN_NONE and ends the logcat writer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BLElog", "ondestory");
        if (serviceBound) {
            Log.d("onUnbindservice","isBind");
            unbindService(serviceConnection);
            serviceBound = false;
        }
        if (bluetoothService != null) {
            bluetoothService.close();
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        if (logcatProcess != null) logcatProcess.destroy();
    }

    /**
     * Consumes KEYCODE_BACK by returning true, so super.onKeyDown does not see the key; the GATT
     * connection is closed and Main is opened without finishing this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bluetoothService != null) {
                bluetoothService.close();
            }
            startActivity(new Intent(DataControlFor4G.this, Main.class));
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d("BLElog", "onPause");
        disconnecting = false;
        // Pairs with the registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(gattReceiver4G);
    }
    /**
     * Runs when the screen comes back from stopped. Setting reconnectFlag to 1 makes the onStop
     * that follows, once Main covers this screen, close and unbind the service rather than only
     * disconnect.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.d("BLElog", "onRestart");
        lastCommand=101;
        rewriteCount=0;
        reconnectFlag=1;
        Toast.makeText(getApplicationContext(),R.string.connect_miss, Toast.LENGTH_LONG).show();
        Intent intent=new Intent(this,Main.class);
        startActivity(intent);
        }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BLElog", "onResume");
        listenCallState();
        // Registered on each resume and removed on each pause, so broadcasts arrive only while the
        // screen is in the foreground.
        registerReceiver(gattReceiver4G, buildGattIntentFilter());
        if (bluetoothService != null) {
            boolean result = bluetoothService.connect(macAddress);
            Log.d(TAG, "Connect request result=" + result);
        }
        // Starts a fresh log file on each resume; saveBleLog ends the previous logcat writer
        // first.
        saveBleLog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("BLElog", "onstop");
        lastCommand=101;
        rewriteCount=0;
        // reconnectFlag 1, set by onRestart or by a drop mid-exchange, closes and unbinds;
        // otherwise only the link is dropped and the binding stays for the next onResume.
        if(reconnectFlag==1)
        {
            if (bluetoothService != null) {
            bluetoothService.close();
            unbindService(serviceConnection);
            serviceBound = false;
            }
        }
        else
        {
            if (bluetoothService != null) {
                bluetoothService.disconnect();
            }
        }
        reconnectFlag = 0;
        pendingData=null;
    }
    // GattReceiver4G answers the descriptor-enable broadcast with the read-ID packet, so it is the
    // one registered; this inline receiver is kept but not registered.
    private final BroadcastReceiver gattReceiver4G = new GattReceiver4G(this);
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        // Access type from the latest connected or services-discovered broadcast; -1 when the
        // extra is absent.
        private int accessType;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "onReceive-action=" + action);
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                connected = true;
                accessType = intent
                        .getIntExtra(BluetoothLeService.EXTRA_ACCESS_TYPE, -1);
                // Plain read permission goes straight to GATT configuration; encrypted read first
                // asks the user to confirm bonding.
                if (accessType == BluetoothGattCharacteristic.PERMISSION_READ) {
                    Log.d("BLElog", "BLE_4G_CONNECTED_accesstype_read");
                    statusView.setText("Enable Notification");
                    bluetoothService.configureGATT();
                } else if (accessType == BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED) {
                    Log.d("BLElog", "BTE_4G_CONNECTED_accesstype_readencrypte");
                    new AlertDialog.Builder(DataControlFor4G.this)
                            .setCancelable(false)
                            .setMessage(R.string.need_bond)
                            .setPositiveButton(R.string.com_ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            bluetoothService.startBonding();
                                        }
                                    }).show();

                }
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                connected = false;
                // A drop while lastCommand is 4, 5 or the initial 100 opens Main. After
                // any other command it only sets reconnectFlag, which makes the next onStop close
                // and unbind the service rather than just disconnect.
                if((lastCommand==4)||(lastCommand==5)||(lastCommand==100))
                {
                    Intent intent2 = new Intent(DataControlFor4G.this,
                            Main.class);
                    startActivity(intent2);
                }
                else
                {
                    reconnectFlag=1;
                }
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                accessType = intent
                        .getIntExtra(BluetoothLeService.EXTRA_ACCESS_TYPE, -1);
                System.out.println("accessType==" + accessType);
                System.out.println("PERMISSION_READ_ENCRYPTED_MITM==" + BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM);
                // Only the MITM-protected case shows the pairing dialog; other access types are
                // ignored here.
                if (accessType == BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM) {
                    Log.d("BLElog", "BLE_4G_Command_SERVICESDISCOVERED_MITM");
                    new AlertDialog.Builder(DataControlFor4G.this)
                            .setCancelable(false)
                            .setMessage(R.string.need_paring)
                            .setPositiveButton(R.string.com_ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            bluetoothService.startParing();
                                        }
                                    }).show();

                }

            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                final String data = intent
                        .getStringExtra(BluetoothLeService.EXTRA_DATA);
                handleReceivedData(data);
            } else if ("com.example.bluetooth.le. DATA_STAUS".equals(action)) {
                Log.d("BLElog", "BT_4G_Command_write data failed");
            } else if ("com.example.bluetooth.le. GATT_STAUS_ONSERVICESDISCOVERED"
                    .equals(action)) {
                Log.d("BLElog", "BT_4G_Command_SERVICESDISCOVERED");
               // Writes the user packet only on a first discovery (reconnectFlag 0) and only once,
               // since lastCommand becomes 0.
               if (reconnectFlag == 0) {
                    Log.d("BLElog", "reconnec=0");
                    if (lastCommand != 0) {
                        Log.d("LOST_DATA_Command_check", "Last Command 0");
                        Log.d("BLElog", "BT_Command_0");
                        String user = UserInfo.getUserId().toString();
                        int type = UserInfo.getUserType();
                        bluetoothService
                                .writeCommand(DevicePacketBuilder
                                        .createUserPacket(user, type));
                        statusView.setText("First time");
                        lastCommand = 0;
                    }
                }
                }
        }
    };

    private String getCurrentTime() {
        // The pattern keeps colons from the time part, and saveBleLog puts this text into a file
        // name.
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Lists nine actions; a broadcast whose action is not one of these exact strings, spaces
     * included, never reaches the receiver.
     */
    private static IntentFilter buildGattIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter
                .addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter
                .addAction("com.example.bluetooth.le.EXTRA_DATA");
        intentFilter
                .addAction("com.example.bluetooth.le. DESCRIPTOR_ACT_ENABLE");
        intentFilter
                .addAction("com.example.bluetooth.le. DATA_STAUS");
        intentFilter
                .addAction("com.example.bluetooth.le. GATT_STAUS_ONSERVICESDISCOVERED");
        intentFilter
                .addAction("com.example.bluetooth.le. WRITE_CHARACTER_RESPONSE");
        return intentFilter;
    }

    /**
     * Sets lastCommand to 101 and schedules StartDownallTask 500 ms later with the user id. Both
     * callers then write the info packet at once and overwrite lastCommand with 4.
     */
    private void requestHistoryAndDisconnect() {
        // Marks the exchange as ending; both callers overwrite lastCommand with 4 right after.
        lastCommand = 101;
        disconnecting = true;
        Log.d("BLElog", "BT_4G_Command_4getHistory_and_disconnect");
        String cuser = UserInfo.getUserId().toString();
        // new Handler() binds to the calling thread's Looper, so the task runs 500 ms later on
        // that thread.
        new Handler().postDelayed(new StartDownallTask(DataControlFor4G.this, cuser), 500);
    }

    private void saveBleLog() {
        // Files go to a folder under the public Downloads directory, named
        // "<time>BLELOGWithTrans_4G.txt".
        String currentTime = getCurrentTime();
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        Boolean checkFolder;
        checkFolder = new File(filePath + "/CalrazoConnectedHealthLog/StepLog/").exists();
        // If mkdirs fails, each level is created again with mkdir; the results are not checked.
        if (checkFolder == false) {
            checkFolder = new File(filePath + "/CalrazoConnectedHealthLog/StepLog/").mkdirs();
            if (checkFolder == false) {
                new File(filePath + "/CalrazoConnectedHealthLog/").mkdir();
                new File(filePath + "/CalrazoConnectedHealthLog/StepLog/").mkdir();
            }
        }
        File logPath = new File(filePath + "/CalrazoConnectedHealthLog/StepLog/" + currentTime + "BLELOGWithTrans_4G" + ".txt");
        try {
            // Starts a dump whose output is not read.
            Runtime.getRuntime().exec("logcat -d");
            if (logcatProcess != null) logcatProcess.destroy();
            // Only one writer runs at a time; "*:S BLElog" silences every tag except BLElog, so
            // only the BLElog lines reach the file.
            logcatProcess = Runtime.getRuntime().exec("logcat -f " + logPath + " *:S BLElog ");
            // Clears the logcat buffer.
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void handleReceivedData(String data) {
        // The raw text is shown before the null check, so a null reply clears the status view.
        statusView.setText(data);
        if (data == null) {
            return;
        }
        // Tokens split on single spaces. For "AA BB CC DD 81" the fifth token is "81", which
        // parses as 0x81 = 129 and takes the ACK branch; codes outside the four cases, and -1, are
        // only logged.
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(data
                .split(" ")));
        int status = parseCommandCode(arrayList);
        String command = String.valueOf(status);
        RecordFormatter formatter = new RecordFormatter();
        Log.d("BLElog", "BT_4G_Command_" + command);
        switch (status) {
            case 0:
                // Needs at least 44 tokens. The sublist runs from index 42 up to but excluding the
                // last token, so 50 tokens yield indexes 42 to 48, seven tokens.
                if (arrayList.size() > 43) {
                    String startBleData = formatter
                            .formatHexList(new ArrayList<String>(arrayList.subList(
                                    42, arrayList.size() - 1)));
                    pendingData = startBleData;
                    lastCommand = status;
                    handleClearFlag();
                    Log.d("LOST_DATA_Command_check", "Receive Command" + command);
                    Log.d("BLElog", "BT_4G_Command_InSwitch_" + command);
                } else {
                    // A shorter reply shows a dialog that cannot be dismissed without its button,
                    // which opens Main through StartMainListener.
                    new AlertDialog.Builder(DataControlFor4G.this)
                            .setCancelable(false)
                            .setMessage(R.string.connect_noData)
                            .setPositiveButton(R.string.com_ok,
                                    new StartMainListener(DataControlFor4G.this))
                            .show();

                }
                break;
            case 0x81: // ACK
                // Read before handleAck, which may change the field.
                int indexAck = lastCommand;
                Log.d("LOST_DATA_Command_check", "get this command " + command);
                Log.d("LOST_DATA_ACK_Last", "Last CheckCommand" + String.valueOf(indexAck));
                Log.d("BLElog", "BT_4G_Command_InSwitch_" + command);
                handleAck(indexAck);
                break;
            case 0x91: // NACK
                int indexNack = lastCommand;
                Log.d("LOST_DATA_Command_check", "get this command " + command);
                Log.d("LOST_DATA_NACK_Last", "Last CheckCommand" + String.valueOf(indexNack));
                Log.d("BLElog", "BT_4G_Command_InSwitch_" + command);
                handleNack(indexNack);
                break;
            case 5:
                String value = formatter.parseRecord(arrayList);
                Log.d("LOST_DATA_Command_check", "get this command " + command);
                Log.d("LOST_DATA_Command_get05", value);
                Log.d("BLElog", "BT_4G_Command_InSwitch_" + command);
                // Set to 5 before verifyUser, which overwrites it with 4 or 13, or leaves 5 while
                // the ID dialog is open.
                lastCommand = status;
                statusView.setText(value);
                verifyUser(value);
                break;
        }
    }


    // the command code is the fifth hex byte of the packet
    private int parseCommandCode(ArrayList<String> commands) {
        // Fewer than five tokens, or a token that is not hex, returns -1, which matches no case in
        // handleReceivedData.
        if (commands.size() < 5) {
            return -1;
        }
        String code = commands.get(4).trim();
        try {
            return Integer.valueOf(code, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Takes the comma-separated record from RecordFormatter; fewer than three fields or a
     * non-numeric first field is logged and ignored.
     */
    private void verifyUser(String data) {
        if (data == null) {
            return;
        }
        String[] tempData = data.split(",");
        if (tempData.length < 3) {
            Log.d("BLElog", "BT_4G_Command_5_invalid_record");
            return;
        }
        int mode;
        try {
            mode = Integer.parseInt(tempData[0].trim());
        } catch (NumberFormatException e) {
            Log.d("BLElog", "BT_4G_Command_5_invalid_record");
            return;
        }
        String userID = UserInfo.getUserId().toString().trim();
        int type = UserInfo.getUserType();
        // The third field is compared with the trimmed stored user ID. For "1,x,ABC" with user ID
        // "ABC", mode 1 falls to default, the IDs match and the time packet is written.
        String userIDTrans = tempData[2].trim();
        Log.d("userIDP", userID);
        Log.d("userIDB", userIDTrans);
        switch (mode) {
            // Mode 3 skips the ID check and goes straight to the info packet.
            case 3:
                Log.d("LOST_DATA_Command_05", "userMode3");
                Log.d("BLElog", "BT_4G_Command_5userMode3");
                bluetoothService.writeCommand(DevicePacketBuilder.createInfoPacket());
                lastCommand = 4;
                break;
            default:
                if (userID.equals(userIDTrans)) {
                    Log.d("LOST_DATA_Command_05", "idConsistency");
                    Log.d("LOST_DATA_Command_05", "userIDP_" + userID);
                    Log.d("LOST_DATA_Command_05", "userIDB_" + userIDTrans);
                    Log.d("BLElog", "BT_4G_Command_5_idConsistency");
                    bluetoothService.writeCommand(DevicePacketBuilder.createTimePacketType13());
                    statusView.setText("Write Time ");
                    lastCommand = 13;
                } else {
                    AlertDialog.Builder reWriteID = new AlertDialog.Builder(DataControlFor4G.this);
                    reWriteID.setCancelable(false);
                    reWriteID.setMessage(R.string.re_write3);
                    // Both listeners get this activity; the yes listener also gets the user ID and
                    // type to write.
                    reWriteID.setPositiveButton(R.string.com_yes, new WriteIdConfirmListener(DataControlFor4G.this, userID, type));
                    reWriteID.setNegativeButton(R.string.com_no, new WriteIdCancelListener(DataControlFor4G.this));
                    reWriteID.create().show();
                }
                break;
        }
    }


    /**
     * Overwrites Device.txt in a "sdcard" folder under the external storage root with the name's
     * bytes in the platform default charset; any failure is printed and ignored.
     */
    private void saveDeviceName(String deviceName) {
        Log.d("LOST_DATA_saveDName", deviceName);
        String rootFolder = Environment.getExternalStorageDirectory().getPath();
        try {
            FileOutputStream deviceNameFos = new FileOutputStream(rootFolder + "/sdcard/Device.txt");
            byte[] deviceNameBuffer = deviceName.getBytes();
            deviceNameFos.write(deviceNameBuffer);
            deviceNameFos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field, so this.lastCommand is needed to advance the exchange. An
     * ACK after 13 writes the reset packet and expects a code-0 reply; after 3 it starts the
     * history download with the info packet; after 6 it writes the time packet. An ACK after any
     * other command is ignored.
     */
    private void handleAck(int lastCommand) {
        String ackLastCommand = String.valueOf(lastCommand);
        switch (lastCommand) {
            case 6:
                Log.d("LOST_DATA_analyzeACK", ackLastCommand);
                Log.d("BLElog", "BT_4G_Command_lastcommandACK_6");
                bluetoothService.writeCommand(DevicePacketBuilder.createTimePacketType13());
                statusView.setText("after get ack 129 , write time into BPM");
                this.lastCommand = 13;
                break;
            case 3:
                Log.d("LOST_DATA_analyzeACK", ackLastCommand);
                Log.d("BLElog", "BT_4G_Command_lastcommandACK_3");
                requestHistoryAndDisconnect();
                bluetoothService.writeCommand(DevicePacketBuilder.createInfoPacket());
                statusView.setText("Disconnected");
                this.lastCommand = 4;
                break;
            case 13:
                Log.d("LOST_DATA_analyzeACK", ackLastCommand);
                Log.d("BLElog", "BT_4G_Command_lastcommandACK_13");
                bluetoothService.writeCommand(DevicePacketBuilder.createResetPacket());
                statusView.setText("read all Data Command");
                this.lastCommand = 0;
                break;

        }
    }

    /**
     * The parameter shadows the field; this.lastCommand updates the exchange state.
     */
    private void handleNack(int lastCommand) {
        switch (lastCommand) {
            case 13:
                Log.d("BLElog", "BT_4G_Command_lastcommandNACK13");
                // A NACK to the time packet resends it with no retry limit.
                bluetoothService.writeCommand(DevicePacketBuilder.createTimePacketType13());
                statusView.setText("after get ack 145, write time into BPM again ");
                this.lastCommand = 13;
                break;
            case 6:
                // Allows five resends, while rewriteCount is 0 to 4; the sixth NACK, seen with
                // rewriteCount 5, gives up.
                if (rewriteCount < 5) {
                    String cuser = UserInfo.getUserId().toString();
                    int type = UserInfo.getUserType();
                    Log.d("LOST_DATA_analyzeNACK6", cuser);
                    Log.d("LOST_DATA_analyzeNACK6", "rewriteNumber" + String.valueOf(rewriteCount));
                    byte[] commandTest = DevicePacketBuilder.createUserPacket(cuser, type);
                    // Splits the user packet into 20 bytes, one write's payload at BLE's default
                    // ATT MTU of 23, and bytes 20 to 27 sent 300 ms later. copyOfRange throws if
                    // the packet has fewer than 20 bytes and pads the second part with zeros if it
                    // has fewer than 28.
                    byte[] rewrite1 = Arrays.copyOfRange(commandTest, 0, 20);
                    Log.d("re_copy1", String.valueOf(rewrite1.length));
                    byte[] rewrite2 = Arrays.copyOfRange(commandTest, 20, 28);
                    Log.d("re_copy2", String.valueOf(rewrite2.length));
                    bluetoothService.writeCommand(rewrite1);
                    statusView.setText("write command get NACK , write id again ");
                    new Handler().postDelayed(new WriteBytesTask(DataControlFor4G.this, rewrite2), 300);
                    Log.d("BLElog", "BT_4G_Command_6_rewrite");
                    rewriteCount++;
                } else {
                    Log.d("LOST_DATA_analyzeNACK6", "rewriteNumber >" + String.valueOf(rewriteCount));
                    // On giving up, the info packet is written, the link dropped and the service
                    // unbound before Main opens.
                    bluetoothService.writeCommand(DevicePacketBuilder.createInfoPacket());
                    this.lastCommand = 4;
                    bluetoothService.disconnect();
                    if (serviceBound) {
                        unbindService(serviceConnection);
                        serviceBound = false;
                    }
                    Toast.makeText(getApplication(), getString(R.string.re_write_error), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(DataControlFor4G.this, Main.class));
                }
                break;
        }
    }

    /**
     * Runs after a valid code-0 reply. A clean flag whose trimmed text is exactly "true" writes
     * the clear packet and waits for its ACK, where handleAck starts the history download; any
     * other text starts it at once.
     */
    private void handleClearFlag() {
        String CleanFlagString = UserInfo.getCleanFlag().toString().trim();
        Log.d("BLElog", "cleanflag" + CleanFlagString);
        if (CleanFlagString.equals("true")) {
            bluetoothService.writeCommand(CommandPacketBuilder.createPollPacket3());
            Log.d("BLElog", "BT_4G_Command_clearM");
            this.lastCommand = 3;
        } else {
            requestHistoryAndDisconnect();
            bluetoothService.writeCommand(DevicePacketBuilder.createInfoPacket());
            this.lastCommand = 4;
        }
    }
}
