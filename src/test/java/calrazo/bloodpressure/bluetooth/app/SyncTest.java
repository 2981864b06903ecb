/*
 * Drives the 3G and 4G sync screens end to end. Each test binds a real BluetoothLeService, lets
 * MonitorStandIn answer over the service's GATT object, and checks the Downall intent, the
 * monitor's command list and what gets saved. connect advances the main looper a second at a time
 * and accepts any dialog until the screen starts its next activity. Helpers give scan results
 * distinct devices, read the service's last broadcast, corrupt frames, and fake phone calls, which
 * show how the sync screens react to a call and when they unbind. Every test first grants storage,
 * sets the default user and turns the adapter on.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both sync paths, from the scan screen to Downall, through the app's own service binding with
 * MonitorStandIn playing the monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * One address serves both the screens' intent extras and monitor.attach, so the monitor
     * answers on the device the screen connects to.
     */
    static final String ADDRESS = "00:11:22:33:44:55";

    @Before
    public void setUp() throws Exception {
        AppStart.grantStorage();
        Files.defaultUser();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    static void idle(int seconds) {
        // Moves the main looper's clock forward, which runs the delayed posts the sync screens use
        // to pace their commands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static Intent sync(MonitorStandIn monitor, Intent intent) throws Exception {
        // getNextStartedActivity is null if the screen never moved on within connect's ten
        // seconds.
        return shadowOf(connect(monitor, intent)).getNextStartedActivity();
    }

    /** Binds the sync screen to the service and lets the monitor answer until the screen moves on. */
    static Activity connect(MonitorStandIn monitor, Intent intent) throws Exception {
        // The service's onBind result is registered for its component name, so the screen's own
        // bindService call receives this service object.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(AppStart.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppStart.app(), BluetoothLeService.class), service.onBind(null));
        Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // One second of looper time lets the screen bind and connect before the monitor attaches,
        // because it attaches to service.bluetoothGatt, which is read only then.
        idle(1);
        monitor.attach(service.bluetoothGatt, ADDRESS);
        // This runs for at most ten looper seconds and stops as soon as the screen has queued an
        // activity, using peek so the intent stays for the caller.
        for (int i = 0; i < 10 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            idle(1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                // Any dialog shown mid-sync is accepted with its positive button, which is how the
                // ID rewrite in the other-user test goes ahead.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        return screen;
    }

    static Intent open3G(String name) {
        // The 3G screen takes the device under DEVICE_NAME and DEVICE_ADDRESS, while the 4G screen
        // below uses setname and setmacaddress.
        return new Intent(AppStart.app(), MutilDataControl.class).putExtra("DEVICE_NAME", name).putExtra("DEVICE_ADDRESS", ADDRESS);
    }

    static Intent open4G() {
        return new Intent(AppStart.app(), DataControlFor4G.class).putExtra("setname", "BP3GY1-2N").putExtra("setmacaddress", ADDRESS);
    }

    static int listed(Intent downall) throws Exception {
        assertEquals(Downall.class.getName(), downall.getComponent().getClassName());
        // Builds the Downall screen from the sync's intent and counts the list rows it shows,
        // after checking that the intent targets Downall.
        Downall screen = Robolectric.buildActivity(Downall.class, downall).setup().get();
        return ((ListView) screen.findViewById(R.id.downalistview)).getAdapter().getCount();
    }

    static BluetoothDevice device(String name, int bondState) {
        // The address's last byte is the low byte of the name's hash, so each name gets its own
        // device from getRemoteDevice.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(String.format("00:11:22:33:44:%02X", name.hashCode() & 0xFF));
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setBondState(bondState);
        return device;
    }

    @Test
    public void scanListsKnownMonitorsAndOpensTheirSyncScreen() {
        for (BluetoothDevice device : new BluetoothDevice[]{device("A6 BT", BluetoothDevice.BOND_NONE),
                device("Phone", BluetoothDevice.BOND_NONE), device("BP3GY1-2N", BluetoothDevice.BOND_BONDED)}) {
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        }
        MutilDataDeviceScan scan = Robolectric.buildActivity(MutilDataDeviceScan.class).setup().get();
        ListView list = scan.getListView();
        // Three scan results are added, but "Phone" is not listed, so only the two monitors
        // remain.
        assertEquals(2, list.getAdapter().getCount());

        // The list order is not fixed, so the A6 BT's index is found first and the other monitor
        // is at 1 minus that index.
        int a6 = ((BluetoothDevice) list.getAdapter().getItem(0)).getName().equals("A6 BT") ? 0 : 1;
        list.performItemClick(null, a6, a6);
        Intent sync3G = shadowOf(scan).getNextStartedActivity();
        assertEquals(MutilDataControl.class.getName(), sync3G.getComponent().getClassName());
        assertEquals("A6 BT", sync3G.getStringExtra("DEVICE_NAME"));

        list.performItemClick(null, 1 - a6, 1 - a6);
        Intent sync4G = shadowOf(scan).getNextStartedActivity();
        // The bonded BP3GY1-2N opens the 4G screen with the setname extra, whereas the A6 BT
        // opened the 3G screen.
        assertEquals(DataControlFor4G.class.getName(), sync4G.getComponent().getClassName());
        assertEquals("BP3GY1-2N", sync4G.getStringExtra("setname"));
    }

    @Test
    public void sync3GReadsTheDefaultUsersReadings() throws Exception {
        // reading takes sys, dia, pulse, year, month, day, hour, minute and two flags. The downall
        // test shows how these turn into a saved date.
        MonitorStandIn monitor = new MonitorStandIn("A6 BT", "U1").reading(128, 82, 70, 24, 11, 3, 8, 15, 1, 0).reading(141, 91, 75, 24, 12, 24, 21, 5, 0, 1);
        Intent downall = sync(monitor, open3G("A6 BT"));
        assertEquals("3g", downall.getStringExtra("genernation"));
        assertEquals(2, listed(downall));
        // read ID, read data, disconnect
        assertEquals(Arrays.asList(5, 0, 4), monitor.commands());
    }

    @Test
    public void sync3GRewritesAnotherUsersIdWhenAsked() throws Exception {
        MonitorStandIn monitor = new MonitorStandIn("A6 BT", "OTHER").reading(128, 82, 70, 24, 11, 3, 8, 15, 0, 0);
        Intent downall = sync(monitor, open3G("A6 BT"));
        // The monitor first reports the ID "OTHER". After the accepted dialog, command 6 writes
        // the default user's "U1" to it before the data read.
        assertEquals("U1", monitor.userId);
        assertEquals(Arrays.asList(5, 6, 0), monitor.commands());
        assertEquals(1, listed(downall));
    }

    @Test
    public void sync3GCleansTheHistoryFirstWhenSetTo() throws Exception {
        Files.write("cleanData.txt", "true");
        MonitorStandIn monitor = new MonitorStandIn("A6 BT", "U1").reading(128, 82, 70, 24, 11, 3, 8, 15, 0, 0);
        Intent downall = sync(monitor, open3G("A6 BT"));
        // read ID, read data, clean the history
        assertEquals(Arrays.asList(5, 0, 3), monitor.commands());
        // Command 3 empties the monitor's history in place of the disconnect, yet Downall still
        // lists the reading read before it.
        assertTrue(monitor.readings.isEmpty());
        assertEquals(1, listed(downall));
    }

    @Test
    public void sync3MW1ReadsItsDataReply() throws Exception {
        MonitorStandIn monitor = new MonitorStandIn("3MW1-4B", "U1").reading(128, 82, 70, 24, 11, 3, 8, 15, 1, 0);
        assertEquals(1, listed(sync(monitor, open3G("3MW1-4B"))));
        // This device skips the ID read and goes straight to the data read and disconnect.
        assertEquals(Arrays.asList(0, 4), monitor.commands());
    }

    @Test
    public void sync4GReadsTheDefaultUsersReadings() throws Exception {
        MonitorStandIn monitor = new MonitorStandIn("BP3GY1-2N", "U1").reading(128, 82, 70, 24, 11, 3, 8, 15, 0, 0).reading(141, 91, 75, 24, 12, 24, 21, 5, 1, 1);
        Intent downall = sync(monitor, open4G());
        assertEquals("4g", downall.getStringExtra("genernation"));
        assertEquals(2, listed(downall));
        // read ID, time, reset, info
        assertEquals(Arrays.asList(5, 13, 0, 3), monitor.commands());
    }

    @Test
    public void sync4GClearsTheMemoryFirstWhenSetTo() throws Exception {
        Files.write("cleanData.txt", "true");
        MonitorStandIn monitor = new MonitorStandIn("BP3GY1-2N", "U1").reading(128, 82, 70, 24, 11, 3, 8, 15, 0, 0);
        Intent downall = sync(monitor, open4G());
        // read ID, time, reset, clear memory (six bytes), info (seven)
        assertEquals(Arrays.asList(5, 13, 0, 3, 3), monitor.commands());
        // The clear-memory command is six bytes long, which tells it apart from the seven-byte
        // info command that shares command 3.
        assertEquals(6, monitor.received.get(3).length);
        assertTrue(monitor.readings.isEmpty());
        assertEquals(1, listed(downall));
    }

    @Test
    public void sync4GStepsOnAckAndNack() throws Exception {
        MonitorStandIn monitor = new MonitorStandIn("BP3GY1-2N", "U1").reading(128, 82, 70, 24, 11, 3, 8, 15, 0, 0);
        DataControlFor4G screen = (DataControlFor4G) connect(monitor, open4G());
        // These are the 4G reply texts as the service broadcasts them. Byte 4 is 81 for an ACK and
        // 91 for a NACK.
        String ack = "4d 3a 00 02 81 0e ", nack = "4d 3a 00 02 91 1e ";

        int sent = monitor.received.size();
        // Setting lastCommand directly fakes which command the reply answers, so each case can be
        // checked without going through a full sync.
        screen.lastCommand = 6;
        screen.handleReceivedData(ack);
        idle(1);
        // An ACK to the user packet moves on to command 0x0D.
        assertEquals(0x0D, monitor.received.get(sent)[4]);

        sent = monitor.received.size();
        screen.lastCommand = 13;
        screen.handleReceivedData(nack);
        idle(1);
        // A NACK to command 0x0D sends 0x0D again.
        assertEquals(0x0D, monitor.received.get(sent)[4]);

        // A NACK on the user packet writes it again, split in two writes, up to five times.
        for (int rewrite = 0; rewrite < 5; rewrite++) {
            sent = monitor.received.size();
            screen.lastCommand = 6;
            screen.handleReceivedData(nack);
            idle(1);
            assertEquals(0x06, monitor.received.get(sent)[4]);
            assertEquals(28, monitor.received.get(sent).length);
        }
        screen.lastCommand = 6;
        shadowOf(screen).clearNextStartedActivities();
        screen.handleReceivedData(nack);
        // The sixth NACK gives up: the last packet sent is seven bytes long and the screen returns
        // to Main.
        assertEquals(7, monitor.received.get(monitor.received.size() - 1).length);
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downallSavesTheReadingsForTheDefaultUser() throws Exception {
        MonitorStandIn monitor = new MonitorStandIn("A6 BT", "U1").reading(128, 82, 70, 24, 11, 3, 8, 15, 1, 0).reading(141, 91, 75, 24, 12, 24, 21, 5, 0, 1);
        Downall downall = Robolectric.buildActivity(Downall.class, sync(monitor, open3G("A6 BT"))).setup().get();
        downall.findViewById(R.id.downall_savebt).performClick();
        Intent next = null;
        // This polls up to 50 rounds, sleeping real time and also advancing the looper, until the
        // save starts Viewalldata.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            idle(1);
            next = shadowOf(downall).getNextStartedActivity();
        }
        assertEquals(Viewalldata.class.getName(), next.getComponent().getClassName());
        java.util.List<java.util.HashMap<String, String>> saved = new DatabaseHelper(downall).getRecordsByName("U1");
        assertEquals(2, saved.size());
        assertEquals("141", saved.get(0).get("sys"));
        assertEquals("91", saved.get(0).get("dia"));
        assertEquals("75", saved.get(0).get("pul"));
        // The second reading, 24,12,24,21,5, is saved as "2024-12-24 21:05". It comes first
        // because the list is newest first.
        assertEquals("2024-12-24 21:05", saved.get(0).get("date"));
        assertEquals("1", saved.get(1).get("afib"));
        // A synced reading has no note, so it is saved with "null_inedit" in edittx, and the older
        // reading keeps its afib flag of 1.
        assertEquals("null_inedit", saved.get(1).get("edittx"));

        Viewalldata list = Robolectric.buildActivity(Viewalldata.class, next).setup().get();
        ViewDataTest.settle();
        assertEquals(2, ((ListView) list.findViewById(R.id.listViewall)).getAdapter().getCount());
    }

    @Test
    public void downallAsksBeforeLeavingUnsavedReadings() throws Exception {
        // With the clean flag set, the monitor's history is erased after a sync, so backing out
        // without saving must warn that the readings are gone.
        Files.write("cleanData.txt", "true");
        Intent intent = new Intent(AppStart.app(), Downall.class).putExtra("genernation", "3g")
                .putExtra("ROW_DATA", "Data,128,82,70,3,8,15,11,24,0,0,");
        Downall downall = Robolectric.buildActivity(Downall.class, intent).setup().get();
        downall.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // Back raises the erase warning and starts no activity. The readings stay until the user
        // answers.
        assertEquals(downall.getString(R.string.download_erased_tips), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(downall).getNextStartedActivity());
    }

    /** The data of the last reply the service broadcast. */
    static String lastData() {
        // This stays null if no data broadcast was sent. Later broadcasts replace earlier ones, so
        // the last one wins.
        String data = null;
        for (Intent sent : shadowOf(AppStart.app()).getBroadcastIntents()) {
            if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(sent.getAction())) {
                data = sent.getStringExtra(BluetoothLeService.EXTRA_DATA);
            }
        }
        return data;
    }

    static byte[] corrupt(byte[] frame) {
        byte[] bad = frame.clone();
        // Only the final byte is bumped, so the frame is otherwise intact. The assertion below
        // shows the service then broadcasts nothing for it.
        bad[bad.length - 1]++;
        return bad;
    }

    @Test
    public void serviceDropsABadFrameAndReadsTheNextOfAnyKind() throws Exception {
        // The clean flag is emptied so that connect's sync neither cleans nor waits on it before
        // the frames are sent by hand.
        Files.write("cleanData.txt", "");
        MonitorStandIn monitor = new MonitorStandIn("A6 BT", "U1");
        MutilDataControl screen = (MutilDataControl) connect(monitor, open3G("A6 BT"));
        BluetoothGatt gatt = screen.bleService.bluetoothGatt;
        byte[] ack = MonitorStandIn.frame(0x31, new byte[]{(byte) 0x81}), ack4G = MonitorStandIn.frame(0x3A, new byte[]{(byte) 0x81});
        int before = shadowOf(AppStart.app()).getBroadcastIntents().size();
        monitor.send(gatt, corrupt(ack));
        assertEquals(before, shadowOf(AppStart.app()).getBroadcastIntents().size());
        monitor.send(gatt, ack);
        // A 3G ACK is broadcast as "OK", while a 4G ACK is broadcast as its hex text.
        assertEquals("OK", lastData());
        monitor.send(gatt, corrupt(ack4G));
        monitor.send(gatt, ack4G);
        assertTrue(lastData().startsWith("4d 3a 00 02 81 "));
        // A 3G frame right after a 4G one is still read, so the service accepts either kind on
        // each frame.
        monitor.send(gatt, ack);
        assertEquals("OK", lastData());
        // 3MW1-4B data replies of one reading, then of two
        monitor.reading(128, 82, 70, 24, 11, 3, 8, 15, 1, 0);
        monitor.send(gatt, monitor.data3G(0x30, 28));
        monitor.reading(141, 91, 75, 24, 12, 24, 21, 5, 0, 1);
        monitor.send(gatt, monitor.data3G(0x30, 28));
        // The second reply carries both readings, so splitting on "Data" gives an empty piece
        // before the first row plus two rows, three in all.
        assertEquals(3, lastData().split("Data").length);
        // an empty reply is no row data
        screen.handleReceivedData("");
    }

    /** A call answered during a sync returns to Main once; after the screen is gone, never. */
    static void answerCall(Activity screen) {
        // The call is faked by moving the shadow phone off hook and back to idle. Any earlier
        // started intents are cleared first, so only the screen's reaction to the call is read.
        TelephonyManager phone = (TelephonyManager) AppStart.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    @Test
    public void syncScreensAnswerACallOnceAndLetGoAtDestroy() throws Exception {
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(AppStart.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppStart.app(), BluetoothLeService.class), service.onBind(null));
        ActivityController<MutilDataControl> sync3G = Robolectric.buildActivity(MutilDataControl.class, open3G("A6 BT")).setup();
        answerCall(sync3G.get());
        assertEquals(Main.class.getName(), shadowOf(sync3G.get()).getNextStartedActivity().getComponent().getClassName());
        // A second read gives null, so the call started Main just once.
        assertNull(shadowOf(sync3G.get()).getNextStartedActivity());
        sync3G.pause().stop().destroy();
        // After destroy, the same call starts nothing, so the screen has stopped listening.
        answerCall(sync3G.get());
        assertNull(shadowOf(sync3G.get()).getNextStartedActivity());

        ActivityController<DataControlFor4G> sync4G = Robolectric.buildActivity(DataControlFor4G.class, open4G()).setup();
        // The 4G screen needs a looper second before the call, for its setup posts to run.
        idle(1);
        answerCall(sync4G.get());
        assertEquals(Main.class.getName(), shadowOf(sync4G.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(sync4G.get()).getNextStartedActivity());
        // back to the screen, which counts as a lost connection, then away again and closed: one unbind
        int unbound = shadowOf(AppStart.app()).getUnboundServiceConnections().size();
        // Restarting the screen and closing it again ends with one more unbound service
        // connection, not two.
        sync4G.pause().stop().restart().start().resume().pause().stop().destroy();
        assertEquals(unbound + 1, shadowOf(AppStart.app()).getUnboundServiceConnections().size());
        answerCall(sync4G.get());
        assertNull(shadowOf(sync4G.get()).getNextStartedActivity());
    }

    @Test
    public void scanWithoutBluetoothAsksForIt() {
        // With Bluetooth reported as unsupported, the scan screen asks the user to enable it and
        // does not scan.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<MutilDataDeviceScan> scan = Robolectric.buildActivity(MutilDataDeviceScan.class).setup();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(scan.get()).getNextStartedActivity().getAction());
        scan.pause();
    }
}
