/*
 * Runs a bound Android service that owns one BLE GATT connection to a measuring device and turns
 * its notifications into broadcast Intents. Callers call initialize, then connect. When the link
 * comes up, the callback starts service discovery; setupCharacteristics then enables notifications
 * on CHAR_UUID and keeps WRITE_CHAR_UUID for writeCommand. Incoming fragments collect in the
 * shared receiveBuffer until a packet's length header and checksum show it is complete. The
 * decoded text is then broadcast under ACTION_DATA_AVAILABLE with EXTRA_DATA. Every notification
 * also restarts a logcat writer that copies the BLEWithService log to a file, and close ends both
 * the GATT link and that writer.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import calrazo.a6p2.bluetooth.app.protocol.PacketUtils;

public class BluetoothLeService extends Service {
    static final String LOG_TAG;
    /**
     * The connection callbacks send these same literal strings as Intent actions, so receivers
     * must filter on exactly these values; only ACTION_DATA_AVAILABLE broadcasts carry EXTRA_DATA.
     */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public static final String EXTRA_ACCESS_TYPE = "com.example.bluetooth.le.EXTRA_ACCESS_TYPE";
    /**
     * These four UUIDs are assigned in the static block at the end of the class.
     */
    public static final ParcelUuid SERVICE_UUID;
    public static final ParcelUuid CHAR_UUID;
    public static final ParcelUuid WRITE_CHAR_UUID;
    public static final ParcelUuid CLIENT_CONFIG_UUID;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private String deviceAddress;
    /**
     * This is the single live connection. close sets it to null, and connect checks for null to
     * decide between reusing it and opening a new one.
     */
    BluetoothGatt bluetoothGatt;
    private final IBinder binder = new LocalBinder();
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * connect sets this to CONNECTING, and the GATT callback later moves it to CONNECTED or
     * DISCONNECTED.
     */
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Counts the bytes held in receiveBuffer for packets whose second byte is 49 or 48; the next
     * fragment is copied at this offset.
     */
    int bufferLength;
    /**
     * Holds the payload length read once from header bytes 2 and 3 of a type-49 packet; 0 means it
     * has not been read yet.
     */
    int allDataLength;
    /**
     * One 2500-byte buffer serves every packet type; a fragment that would not fit is dropped and
     * the state is reset.
     */
    byte[] receiveBuffer = new byte[2500];
    StringBuilder dataBuilder = new StringBuilder();
    int computedChecksum;
    /**
     * Holds the cached length of a type-48 packet; 0 until at least four bytes have arrived.
     */
    int packetLength;
    int expectedChecksum;
    /**
     * Used only in log lines.
     */
    int packetCount = 0;
    /**
     * Type-58 packets track their fill separately from bufferLength, and resetReceiveState clears
     * it.
     */
    int bytesReceived;
    int calculatedChecksum;
    /** The running logcat -f writer, at most one, ended when the next one starts and on close. */
    Process logcatProcess;
    /**
     * Each callback hands its work to the outer service: a connect starts discovery, discovery
     * leads to setupCharacteristics, and every notification goes to handleCharacteristicData.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            String intentAction = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
            BluetoothLeService.this.handleCharacteristicData(intentAction, characteristic);
        }

        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                String intentAction = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
                BluetoothLeService.this.connectionState = BluetoothProfile.STATE_CONNECTED;
                BluetoothLeService.this.broadcastUpdate(intentAction);
                Log.i(BluetoothLeService.LOG_TAG, "Connected to GATT server.");
                // Discovery runs asynchronously, and its result comes back in
                // onServicesDiscovered.
                Log.i(BluetoothLeService.LOG_TAG, "Attempting to start service discovery:" + BluetoothLeService.this.bluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                String intentAction = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
                BluetoothLeService.this.connectionState = BluetoothProfile.STATE_DISCONNECTED;
                Log.i(BluetoothLeService.LOG_TAG, "Disconnected from GATT server.");
                BluetoothLeService.this.broadcastUpdate(intentAction);
            }
        }

        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothLeService.this.broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            // setupCharacteristics enables notifications, which triggers the descriptor write
            // whose completion fires onDescriptorWrite.
            BluetoothLeService.this.setupCharacteristics(gatt);
        }

        // The notification descriptor is written by enableNotification; once it is, the screens
        // send their first command.
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            BluetoothLeService.this.broadcastUpdate("com.example.bluetooth.le. DESCRIPTOR_ACT_ENABLE");
        }
    };
    /**
     * These per-record fields are overwritten for each decoded record, so after a decode they hold
     * only the last record's values.
     */
    int flagBit6;
    int flagBit7;
    int dayValue;
    int diaValue;
    int sysValue;
    int yearValue;
    StringBuilder idBuilder;
    int hourValue;
    int minuteValue;
    int pulseValue;
    int monthValue;

    /**
     * Clears only the type-58 counters; bufferLength is zeroed too, but allDataLength and
     * packetLength are kept.
     */
    private void resetReceiveState() {
        bytesReceived = 0;
        bufferLength = 0;
        expectedChecksum = 0;
        calculatedChecksum = 0;
    }

    /**
     * Clears the type-49/48 lengths and checksums without touching bytesReceived. The bytes stay
     * in receiveBuffer and are overwritten from index 0 by the next fragment.
     */
    final void resetBufferState() {
        bufferLength = 0;
        allDataLength = 0;
        packetLength = 0;
        computedChecksum = 0;
        expectedChecksum = 0;
    }

    private void dumpLogcatToFile() {
        String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        String folderPath = filepath + "/CalrazoConnectedHealthLog/" + "StepLog" + "/";
        File folder = new File(folderPath);
        // If mkdirs fails, the code falls back to creating the two folder levels one at a time
        // with mkdir.
        if (!folder.exists() && !folder.mkdirs()) {
            filepath = filepath + "/CalrazoConnectedHealthLog/";
            (new File(filepath)).mkdir();
            filepath = filepath + "StepLog" + "/";
            (new File(filepath)).mkdir();
        }

        File file = new File(folderPath + "BLELOGWithSrevice.txt");

        try {
            Runtime.getRuntime().exec("logcat -d");
            if (logcatProcess != null) logcatProcess.destroy();
            // The filter silences every tag except BLEWithService. The earlier writer is destroyed
            // first so that only one process writes the file.
            logcatProcess = Runtime.getRuntime().exec("logcat -f " + file + " *:S " + "BLEWithService" + " ");
            // The device log buffer is cleared after the new writer has started.
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The result arrives asynchronously in onConnectionStateChange, which broadcasts
     * ACTION_GATT_DISCONNECTED. The GATT object is kept, so a later connect to the same address
     * can reuse it.
     */
    public void disconnect() {
        if (this.bluetoothAdapter != null && this.bluetoothGatt != null) {
            this.bluetoothGatt.disconnect();
        } else {
            Log.w(LOG_TAG, "BluetoothAdapter not initialized");
        }
    }

    /**
     * Must return true before connect, disconnect, enableNotification or writeCommand will act,
     * since they all check bluetoothAdapter. The manager is cached across calls, but the adapter
     * is fetched again each time.
     */
    public boolean initialize() {
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) this.getSystemService("bluetooth");
            if (this.bluetoothManager == null) {
                Log.e(LOG_TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            Log.e(LOG_TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When clients unbind, the GATT connection and the logcat writer are both ended.
        this.close();
        return super.onUnbind(intent);
    }

    /**
     * The Intent carries only the action, with no extras.
     */
    final void broadcastUpdate(String action) {
        Intent intent = new Intent(action);
        this.sendBroadcast(intent);
    }

    public void close() {
        if (this.bluetoothGatt != null) {
            // Once bluetoothGatt is null, the next connect takes the new-connection path even for
            // the same address.
            this.bluetoothGatt.close();
            this.bluetoothGatt = null;
        }
        if (logcatProcess != null) logcatProcess.destroy();
    }

    // Collects notification fragments in the receive buffer and, once a packet is complete
    // and its checksum matches, broadcasts the decoded payload.
    private void handleCharacteristicData(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        Log.d("into_ble_beforedata", "---------BluetoothAdapter not initialized------------/n");
        Log.d("BLEWithService", "---------BluetoothAdapter not initialized------------/n");
        byte[] data = characteristic.getValue();
        // Overflow guard: with bufferLength 2490, a 20-byte fragment exceeds the 10 free bytes, so
        // all type-49/48 state resets and the fragment is discarded.
        if (data != null && data.length > this.receiveBuffer.length - this.bufferLength) {
            Log.w(LOG_TAG, "Notification data exceeds receive buffer, dropping packet.");
            this.resetBufferState();
        } else if (data != null && data.length > 0) {
            System.arraycopy(data, 0, this.receiveBuffer, this.bufferLength, data.length);
            this.bufferLength += data.length;
            Log.d("BLEWithService", "DataLength_" + data.length + "/n");
            Log.d("BLEWithService", "CalculateDataLength_" + this.bufferLength + "/n");
            Log.d("BLEWithService", "Buff_" + this.receiveBuffer.length + "/n");
        }

        int extraLength;
        int receivedChecksum;
        // The packet type is read from the second buffered byte. Type 58 uses PacketUtils and
        // bytesReceived, while 49 and 48 use bufferLength with their own length rules. For any
        // other value nothing is decoded and the bytes stay buffered.
        switch (this.receiveBuffer[1] & 255) {
            case 58:
                Log.d("BLEWithService", String.valueOf(this.receiveBuffer[1] & 255));
                PacketUtils tools = new PacketUtils();

                // Type 58 keeps its own overflow check and copies the fragment at the
                // bytesReceived offset.
                if (data != null && data.length > this.receiveBuffer.length - this.bytesReceived) {
                    Log.w(LOG_TAG, "Notification data exceeds receive buffer, dropping packet.");
                    this.resetReceiveState();
                } else if (data != null && data.length > 0) {
                    System.arraycopy(data, 0, this.receiveBuffer, this.bytesReceived, data.length);
                    this.bytesReceived += data.length;
                    Log.d("track_bData", String.valueOf(this.formatHex(this.receiveBuffer, this.bytesReceived).length()));
                    // The length comes from PacketUtils.combineBytes of bytes 2 and 3 and is
                    // compared with the bytes after the 4-byte header.
                    extraLength = tools.combineBytes(this.receiveBuffer[2], this.receiveBuffer[3]);
                    // A packet that reaches or overshoots its length ends here, broadcast only when its
                    // checksum matches.
                    if (this.bytesReceived - 4 >= extraLength) {
                        Log.d("track__calL", Integer.toString(this.bytesReceived));
                        Log.d("track__receL", Integer.toString(extraLength));
                        Log.d("track_", "___________________");
                        // The last byte received is compared with PacketUtils.checksum over the
                        // received bytes. On a match, the whole packet is broadcast as
                        // space-separated hex.
                        receivedChecksum = this.receiveBuffer[this.bytesReceived - 1] & 255;
                        this.expectedChecksum = receivedChecksum;
                        calculatedChecksum = tools.checksum(this.receiveBuffer, this.bytesReceived);
                        Log.d("track__calC", Integer.toString(this.expectedChecksum));
                        Log.d("track__receC", Integer.toString(calculatedChecksum));
                        if (this.expectedChecksum == calculatedChecksum) {

                            StringBuilder hexData = this.formatHex(this.receiveBuffer, this.bytesReceived);
                            Log.d("track_Data_get", String.valueOf(hexData.length()));
                            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", hexData.toString());
                            this.sendBroadcast(intent);
                        }
                        // The counters are reset whether or not the checksums matched, so a bad
                        // packet is discarded.
                        this.resetReceiveState();
                    }
                }
                break;
            case 49:
                int i;
                Log.d("into_ble2_31?", "Byte2_31_Number" + Integer.toString(this.packetCount++));
                Log.d("BLEWithService", "Byte2_31_Number_" + Integer.toString(this.packetCount++) + "/n");
                // The length is read only once, after four bytes are present; for example, bytes 2
                // and 3 of 0x00 and 0x2C give 44.
                if (this.bufferLength >= 4 && this.allDataLength == 0) {
                    this.allDataLength = (this.receiveBuffer[2] & 255) * 256 + (this.receiveBuffer[3] & 255);
                    Log.d("into_ble2_a6alldata", Integer.toString(this.allDataLength));
                    Log.d("BLEWithService", "AlldatalengthA6BT_" + Integer.toString(this.allDataLength) + "/n");
                }

                Log.d("into_ble2_calculatedl ", Integer.toString(this.bufferLength));
                Log.d("BLEWithService", "Calculatedatalength_" + Integer.toString(this.bufferLength) + "/n");
                // Completion needs an exact match: a 44-byte payload completes when bufferLength
                // reaches 48, with the checksum in the last byte at index 47.
                if (this.bufferLength - 4 == this.allDataLength) {
                    receivedChecksum = this.receiveBuffer[this.bufferLength - 1] & 255;
                    this.computedChecksum = 0;
                    Log.d("into_ble2_A", Integer.toString(this.bufferLength));
                    Log.d("BLEWithService", "Calculatedatalength_A4_" + Integer.toString(this.bufferLength) + "/n");

                    // The checksum is the sum of every byte except the last, cut to its low 8
                    // bits; a sum of 0x1F3 becomes 0xF3, which is then compared with the final
                    // byte.
                    for (i = 0; i < this.bufferLength - 1; ++i) {
                        this.computedChecksum += this.receiveBuffer[i] & 255;
                    }

                    this.computedChecksum &= 255;
                    Log.d("BLEWithService", "RealCheckSum_" + Integer.toString(this.computedChecksum) + "/n");
                    Log.d("BLEWithService", "checksumA6_" + Integer.toString(receivedChecksum) + "/n");
                    if (receivedChecksum == this.computedChecksum) {
                        // Byte 4 selects the reply type; the value 5 produces an ID string.
                        if ((this.receiveBuffer[4] & 255) == 5) {
                            this.idBuilder = new StringBuilder();
                            this.idBuilder.append("ID:");

                            // Bytes 6 to 16 are read as characters, with zero bytes skipped, and
                            // "AGE:" plus byte 17 as a number follows, so the result looks like
                            // "ID:ABCAGE:35".
                            for (i = 6; i < 17; ++i) {
                                Log.d("into_ble2In_CMD05", Integer.toString(this.receiveBuffer[4] & 255));
                                Log.d("BLEWithService", "Into_CMD05_" + Integer.toString(this.receiveBuffer[4] & 255) + "/n");
                                char c = (char) this.receiveBuffer[i];
                                if (c != 0) {
                                    this.idBuilder = this.idBuilder.append((char) this.receiveBuffer[i]);
                                    Log.d("into_ble2idIn_CMD05", Integer.toString(this.receiveBuffer[i] & 255));
                                }
                            }

                            this.idBuilder.append("AGE:");
                            this.idBuilder.append(Integer.toString(this.receiveBuffer[17] & 255));
                            this.resetBufferState();
                            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", this.idBuilder.toString());
                            this.sendBroadcast(intent);
                        } else if ((this.receiveBuffer[4] & 255) == 129) {

                            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "OK");
                            Log.d("BLEWithService", "ACK_129_OK/n");
                            this.resetBufferState();
                            this.sendBroadcast(intent);
                        } else if ((this.receiveBuffer[4] & 255) == 145) {
                            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "false");
                            Log.d("BLEWithService", "ACK145_False/n");
                            this.resetBufferState();
                            this.sendBroadcast(intent);
                        } else if ((this.receiveBuffer[2] & 255) == 0 && (this.receiveBuffer[3] & 255) == 30) {

                            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", "HELLO_null");
                            Log.d("BLEWithService", "CMD00_N_donot have data/n");
                            this.resetBufferState();
                            this.sendBroadcast(intent);
                        } else if ((this.receiveBuffer[4] & 255) == 0 && ((this.receiveBuffer[2] & 255) != 0 || (this.receiveBuffer[3] & 255) != 30)) {
                            Log.d("DataNumber_NUMBER", Integer.toString(this.allDataLength));
                            // each record takes 7 bytes after a 30-byte header
                            int rownumber_1 = (this.allDataLength - 30) / 7;
                            this.dataBuilder.delete(0, this.dataBuilder.length());

                            for (i = 0; i < rownumber_1; ++i) {
                                this.dataBuilder.append("Data");
                                // Record i occupies bytes 33+7i to 39+7i; for allDataLength 44,
                                // (44-30)/7 gives 2 records, at bytes 33–39 and 40–46.
                                this.sysValue = this.receiveBuffer[33 + i * 7] & 255;
                                this.dataBuilder.append("," + this.sysValue);
                                Log.d("BLEWithService", "CMD00_Sys_" + this.sysValue);
                                this.diaValue = this.receiveBuffer[34 + i * 7] & 255;
                                this.dataBuilder.append("," + this.diaValue);
                                this.pulseValue = this.receiveBuffer[35 + i * 7] & 255;
                                this.dataBuilder.append("," + this.pulseValue);
                                // Day, hour and minute keep only their low 6 bits; the top two
                                // bits of the day and hour bytes form monthValue.
                                this.dayValue = this.receiveBuffer[36 + i * 7] & 63;
                                this.dataBuilder.append("," + this.dayValue);
                                this.hourValue = this.receiveBuffer[37 + i * 7] & 63;
                                this.dataBuilder.append("," + this.hourValue);
                                this.minuteValue = this.receiveBuffer[38 + i * 7] & 63;
                                this.dataBuilder.append("," + this.minuteValue);
                                // For example, a day byte of 0xC5 gives day 5 and contributes 3,
                                // and an hour byte of 0x4A gives hour 10 and contributes 4, so the
                                // month is 7.
                                this.monthValue = (this.receiveBuffer[36 + i * 7] & 192) / 64 + (this.receiveBuffer[37 + i * 7] & 192) / 16;
                                this.dataBuilder.append("," + this.monthValue);
                                // In the seventh byte, the low 6 bits hold yearValue, bit 6 is
                                // flagBit6 and bit 7 is flagBit7.
                                this.yearValue = this.receiveBuffer[39 + i * 7] & 63;
                                this.dataBuilder.append("," + this.yearValue);
                                this.flagBit6 = (this.receiveBuffer[39 + i * 7] & 64) / 64;
                                this.dataBuilder.append("," + this.flagBit6);
                                this.flagBit7 = (this.receiveBuffer[39 + i * 7] & 128) / 128;
                                // Each record adds
                                // "Data,sys,dia,pulse,day,hour,minute,month,year,flag6,flag7," to
                                // dataBuilder, and the records are joined with no other separator.
                                this.dataBuilder.append("," + this.flagBit7 + ",");
                            }

                            this.resetBufferState();
                            Log.d("DATA", this.dataBuilder.toString());
                            intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", this.dataBuilder.toString());
                            this.sendBroadcast(intent);
                        }
                    }
                    // a complete packet that fails its checksum is dropped too
                    this.resetBufferState();
                }
                break;
            case 48:
                if (this.bufferLength >= 4 && this.packetLength == 0) {
                    // Byte 2 is the low part, and only the upper nibble of byte 3 counts, times
                    // 256; for 0x2C and 0x10 this gives 44 + 256 = 300.
                    this.packetLength = (this.receiveBuffer[2] & 255) + (this.receiveBuffer[3] & 255) / 16 * 256;
                }

                // The packet is complete when bufferLength equals the length plus 3, which is 303
                // for a length of 300.
                if (this.bufferLength - 3 == this.packetLength) {
                    receivedChecksum = this.receiveBuffer[this.bufferLength - 1] & 255;
                    this.computedChecksum = 0;

                    for (i = 0; i < this.bufferLength - 1; ++i) {
                        this.computedChecksum += this.receiveBuffer[i] & 255;
                    }

                    this.computedChecksum &= 255;
                    if (receivedChecksum == this.computedChecksum) {
                        // each record takes 7 bytes after a 30-byte header
                        int rowCount = (this.packetLength - 30) / 7;
                        this.dataBuilder.delete(0, this.dataBuilder.length());

                        for (i = 0; i < rowCount; ++i) {
                            // Each record is prefixed with a marker that contains its index i.
                            this.dataBuilder.append("\u7b2c" + i + "\u7b46");
                            this.dataBuilder.append("Data");
                            // Records here start one byte earlier than in type 49, at 32+7i, with
                            // the same field layout.
                            this.sysValue = this.receiveBuffer[32 + i * 7] & 255;
                            this.dataBuilder.append("," + this.sysValue);
                            this.diaValue = this.receiveBuffer[33 + i * 7] & 255;
                            this.dataBuilder.append("," + this.diaValue);
                            this.pulseValue = this.receiveBuffer[34 + i * 7] & 255;
                            this.dataBuilder.append("," + this.pulseValue);
                            this.dayValue = this.receiveBuffer[35 + i * 7] & 63;
                            this.dataBuilder.append("," + this.dayValue);
                            this.hourValue = this.receiveBuffer[36 + i * 7] & 63;
                            this.dataBuilder.append("," + this.hourValue);
                            this.minuteValue = this.receiveBuffer[37 + i * 7] & 63;
                            this.dataBuilder.append("," + this.minuteValue);
                            this.monthValue = (this.receiveBuffer[35 + i * 7] & 192) / 64 + (this.receiveBuffer[36 + i * 7] & 192) / 16;
                            this.dataBuilder.append("," + this.monthValue);
                            this.yearValue = this.receiveBuffer[38 + i * 7] & 63;
                            this.dataBuilder.append("," + this.yearValue);
                            this.flagBit6 = (this.receiveBuffer[38 + i * 7] & 64) / 64;
                            // A set flagBit6 is written as 2 and a clear one as 0.
                            if (this.flagBit6 == 1) {
                                this.dataBuilder.append(",2");
                            } else {
                                this.dataBuilder.append("," + this.flagBit6);
                            }
                            this.flagBit7 = (this.receiveBuffer[38 + i * 7] & 128) / 128;
                            this.dataBuilder.append("," + this.flagBit7 + ",");
                        }

                        this.resetBufferState();
                        intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", this.dataBuilder.toString());
                        this.sendBroadcast(intent);
                    }
                    // a complete packet that fails its checksum is dropped too
                    this.resetBufferState();
                }
                break;
        }
        // Every notification, whatever its type, restarts the logcat file writer.
        dumpLogcatToFile();
    }

    public void setupCharacteristics(BluetoothGatt gatt) {
        if (this.bluetoothAdapter != null && gatt != null) {
            // When the known service is present, both characteristics are stored, and only then
            // can writeCommand reach the device.
            BluetoothGattService service = gatt.getService(SERVICE_UUID.getUuid());
            if (service != null) {
                this.writeCharacteristic = service.getCharacteristic(WRITE_CHAR_UUID.getUuid());
                this.notifyCharacteristic = service.getCharacteristic(CHAR_UUID.getUuid());
                this.enableNotification(gatt, this.notifyCharacteristic, true);
            } else {
                // As a fallback, notification is enabled on every characteristic matching
                // CHAR_UUID in any service, without storing it.
                List<BluetoothGattService> services = gatt.getServices();
                Iterator<BluetoothGattService> serviceIterator = services.iterator();

                while (serviceIterator.hasNext()) {
                    BluetoothGattService service_ = serviceIterator.next();
                    List<BluetoothGattCharacteristic> characteristics = service_.getCharacteristics();
                    Iterator<BluetoothGattCharacteristic> characteristicIterator = characteristics.iterator();

                    while (characteristicIterator.hasNext()) {
                        BluetoothGattCharacteristic characteristic = characteristicIterator.next();
                        if (CHAR_UUID.getUuid().equals(characteristic.getUuid())) {
                            this.enableNotification(gatt, characteristic, true);
                        }
                    }
                }
            }
        } else {
            Log.w(LOG_TAG, "BluetoothAdapter not initialized");
        }
    }

    public void configureGATT() {
        // Repeats the characteristic setup on the stored connection.
        this.setupCharacteristics(this.bluetoothGatt);
    }

    public void startBonding() {
        // Requires a prior connect, since it reads the device from bluetoothGatt.
        this.bluetoothGatt.getDevice().createBond();
    }

    public void startParing() {
        this.startBonding();
    }

    public boolean connect(String address) {
        if (this.bluetoothAdapter != null && address != null) {
            // On a reconnect to the same address, the existing GATT object is asked to connect
            // again instead of being replaced.
            if (this.deviceAddress != null && address.equals(this.deviceAddress) && this.bluetoothGatt != null) {
                Log.d(LOG_TAG, "Trying to use an existing mBluetoothGatt for connection.");
                if (this.bluetoothGatt.connect()) {
                    this.connectionState = BluetoothProfile.STATE_CONNECTING;
                    return true;
                } else {
                    return false;
                }
            } else {
                BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
                if (device == null) {
                    Log.w(LOG_TAG, "Device not found.  Unable to connect.");
                    return false;
                } else {
                    // a connection to another device is closed first
                    this.close();
                    // From API 23, the LE transport is requested explicitly. autoConnect is false,
                    // so a single direct attempt is made.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.bluetoothGatt = device.connectGatt(this, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
                    } else {
                        this.bluetoothGatt = device.connectGatt(this, false, this.gattCallback);
                    }

                    Log.d(LOG_TAG, "Trying to create a new connection.");
                    this.deviceAddress = address;
                    // Returning true only means the attempt started; success or failure arrives in
                    // the GATT callback.
                    this.connectionState = BluetoothProfile.STATE_CONNECTING;
                    return true;
                }
            }
        } else {
            Log.w(LOG_TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
    }

    /**
     * Both steps are needed for notifications to flow: setCharacteristicNotification enables local
     * delivery, and writing ENABLE_NOTIFICATION_VALUE to the client configuration descriptor
     * enables sending on the remote side. The guard checks this.bluetoothGatt, but the calls go to
     * the gatt argument.
     */
    public void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
        if (this.bluetoothAdapter != null && this.bluetoothGatt != null) {
            gatt.setCharacteristicNotification(characteristic, enable);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID.getUuid());
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
            Log.d("BOBOset", "end");
        } else {
            Log.w(LOG_TAG, "BluetoothAdapter not initialized");
        }
    }

    public void writeCommand(byte[] value) {
        if (this.bluetoothAdapter != null && this.bluetoothGatt != null) {
            Log.d("WCH_CMD_start", "start COmmand");
            // The default write type asks the device to respond to each write.
            this.writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            this.writeCharacteristic.setValue(value);
            this.bluetoothGatt.writeCharacteristic(this.writeCharacteristic);
            Log.d("WCH_value_mch", this.writeCharacteristic.getUuid().toString());
        } else {
            Log.w(LOG_TAG, "BluetoothAdapter not initialized");
        }
    }

    /**
     * Each byte becomes two lowercase hex digits followed by a space, so {0x0A, 0xFF} gives "0a ff
     * ", three characters per byte.
     */
    private StringBuilder formatHex(byte[] data, int length) {
        StringBuilder dataBuilder = new StringBuilder("");

        for (int i = 0; i < length; ++i) {
            String hexString = Integer.toHexString(data[i] & 255);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }

            dataBuilder.append(hexString);
            dataBuilder.append(" ");
        }

        Log.d("track_convertData", String.valueOf(dataBuilder.length()));
        return dataBuilder;
    }

    static {
        LOG_TAG = "BluetoothLeService";
        SERVICE_UUID = ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        CHAR_UUID = ParcelUuid.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
        WRITE_CHAR_UUID = ParcelUuid.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
        // CLIENT_CONFIG_UUID is the standard Client Characteristic Configuration descriptor that
        // enableNotification writes.
        CLIENT_CONFIG_UUID = ParcelUuid.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Clients in the same process bind, receive this binder from onBind, and call getService to
     * reach the service directly.
     */
    public class LocalBinder extends Binder {
        BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }
}
