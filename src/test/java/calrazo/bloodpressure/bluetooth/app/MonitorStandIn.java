/*
 * Plays a blood pressure monitor over Robolectric's GATT shadow. attach puts itself in as the
 * connection's callback and forwards connection, discovery and descriptor events to the app's
 * callback. Each written packet is buffered until its length field says it is whole, logged in
 * received, and answered by answer3G or answer4G according to the model name. send splits each
 * answer into 20-byte notifications that are delivered synchronously to the app. userId and
 * readings are state that the app's commands read, replace and clear.
 */
package calrazo.bloodpressure.bluetooth.app;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a blood pressure monitor under Robolectric's Bluetooth shadows. It offers the
 * monitor's GATT service, takes the packets the app writes and answers them as the app's parsing
 * code expects, from its own user id and readings: the 3G replies (0x31 frames, or 0x30 data for
 * the 3MW1-4B) or the 4G ones (0x3A frames), sent in notifications of at most 20 bytes.
 */
class MonitorStandIn extends BluetoothGattCallback {
    /** One stored reading: sys, dia, pulse, two-digit year, month, day, hour, minute, afib, mam. */
    final List<int[]> readings = new ArrayList<int[]>();
    /**
     * Every complete packet the app wrote, in order, including clock packets.
     */
    final List<byte[]> received = new ArrayList<byte[]>();
    final String name;
    /**
     * True only for the names BP3GY1-2N and B6 Connect. Every other name gets the 3G replies.
     */
    final boolean fourG;
    /**
     * Sent back for command 0x05 and replaced by command 0x06. A 4G id must be at most 20
     * characters to fit its reply.
     */
    String userId;
    /**
     * The app's own callback, captured by attach. Forwarded events and notifications all go to it,
     * so attach must run before any traffic.
     */
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    /**
     * Holds the bytes of a packet still being written until its declared length has arrived.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    MonitorStandIn(String name, String userId) {
        this.name = name;
        this.userId = userId;
        this.fourG = name.equals("BP3GY1-2N") || name.equals("B6 Connect");
    }

    /** The command byte of each packet received, in order. */
    List<Integer> commands() {
        List<Integer> commands = new ArrayList<Integer>();
        for (byte[] packet : received) {
            // Clock packets, marked by 8 in byte 2, carry their command at byte 3. Framed packets
            // have their two length bytes at 2 and 3 and the command at byte 4.
            commands.add((int) packet[packet[2] == 8 ? 3 : 4]);
        }
        return commands;
    }

    MonitorStandIn reading(int... fields) {
        readings.add(fields);
        return this;
    }

    /** Takes over the app's connection: offers the service, then reports it connected. */
    void attach(BluetoothGatt gatt, String address) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        // The app's callback is read before this object replaces it, so the overrides below can
        // still pass events on to the app.
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleConstants.customServiceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(UUID.fromString(BleConstants.readCharacteristicUuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BleConstants.clientConfigUuid), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BleConstants.writeCharacteristicUuid), BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Services are added before notifyConnection, so they are present whenever discovery
        // follows the connection.
        shadow.addDiscoverableService(service);
        shadow.notifyConnection(address);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    /** Collects a written packet (the app may split one in two writes) and answers it. */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] part = characteristic.getValue();
        pending.write(part, 0, part.length);
        byte[] packet = pending.toByteArray();
        // Clock packets count as 7 bytes after the 4 header bytes, 11 in all. Framed packets read
        // a big-endian length at bytes 2 and 3 that counts the body plus the checksum; a frame
        // with a one-byte body declares 2 and is whole at 6 bytes. The first write of a packet
        // must carry at least four bytes for these reads.
        int length = packet[2] == 8 ? 7 : (packet[2] & 0xFF) * 256 + (packet[3] & 0xFF);
        // An incomplete packet stays in pending and gets no reply until a later write completes
        // it. Any bytes past the declared length remain part of this packet.
        if (packet.length < 4 + length) {
            return;
        }
        // Reset before answering, so the next write starts a new packet.
        pending.reset();
        received.add(packet);
        send(gatt, fourG ? answer4G(packet) : answer3G(packet));
    }

    /**
     * Delivers the reply as notifications of at most 20 bytes; 45 bytes go out as 20, 20 and 5. A
     * null reply sends nothing. The one notify characteristic is reused, and each chunk is set and
     * handed to the app before the next chunk replaces it.
     */
    void send(BluetoothGatt gatt, byte[] reply) {
        for (int i = 0; reply != null && i < reply.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
            app.onCharacteristicChanged(gatt, notify);
        }
    }

    /**
     * Among clock packets only command 0 gets a reply. Framed commands 0x05, 0x06, 0x00 and 0x03
     * are answered, and anything else gets none.
     */
    private byte[] answer3G(byte[] packet) {
        if (packet[2] == 8) {
            // ClockPacketBuilder's packets: command 0 starts the 3MW1-4B's transfer.
            return packet[3] == 0 ? data3G(0x30, 28) : null;
        }
        switch (packet[4]) {
            case 0x05:
                // The id reply body is 0x05, then twelve bytes (a zero, then up to 11 id bytes,
                // zero-padded), then 40.
                byte[] id = new byte[12];
                System.arraycopy(userId.getBytes(), 0, id, 1, Math.min(11, userId.length()));
                return frame(0x31, concat(new byte[]{0x05}, id, new byte[]{40}));
            case 0x06:
                // The new id is read from bytes 5 to 15, with NUL padding removed.
                userId = new String(packet, 5, 11).replace("\0", "");
                return frame(0x31, new byte[]{(byte) 0x81});
            case 0x00:
                // Readings go out after a 29-byte zero header in a 0x31 frame.
                return data3G(0x31, 29);
            case 0x03:
                // Command 0x03 empties readings, so a later 0x00 returns only the header.
                readings.clear();
                return frame(0x31, new byte[]{(byte) 0x81});
            default:
                return null;
        }
    }

    private byte[] answer4G(byte[] packet) {
        switch (packet[4]) {
            case 0x05:
                // Twenty-one bytes: a first byte of 1, then the id, with the rest filled with
                // spaces. An id longer than 20 characters does not fit.
                byte[] id = new byte[21];
                Arrays.fill(id, (byte) 0x20);
                id[0] = 1;
                System.arraycopy(userId.getBytes(), 0, id, 1, userId.length());
                return frame(0x3A, concat(new byte[]{0x05}, id, new byte[]{40}));
            case 0x06:
                // Bytes 6 to 25 hold the new id, with padding spaces trimmed.
                userId = new String(packet, 6, 20).trim();
                return frame(0x3A, new byte[]{(byte) 0x81});
            case 0x0D:
                return frame(0x3A, new byte[]{(byte) 0x81});
            case 0x03:
                // A 7-byte 0x03 packet gets no reply. Longer 0x03 packets clear the readings and
                // are acknowledged.
                if (packet.length == 7) {
                    return null; // the info packet that closes the session
                }
                readings.clear();
                return frame(0x3A, new byte[]{(byte) 0x81});
            case 0x00:
                // A 38-byte zero header, then ten bytes per reading. The first eight fields are
                // copied as they are, then comes a flag byte, and the tenth byte stays zero.
                byte[] rows = new byte[38 + readings.size() * 10];
                for (int i = 0; i < readings.size(); i++) {
                    int[] r = readings.get(i);
                    for (int f = 0; f < 8; f++) {
                        rows[38 + i * 10 + f] = (byte) r[f];
                    }
                    // The flag byte always has bit 7 set, with afib at bit 6 and mam at bit 4;
                    // afib 1 and mam 0 give 0xC0. Every field is cast to a byte, so values above
                    // 255 wrap.
                    rows[38 + i * 10 + 8] = (byte) (0x80 | r[8] << 6 | r[9] << 4);
                }
                return frame(0x3A, rows);
            default:
                return null;
        }
    }

    /** A 3G data reply: a header, then seven bytes a reading with the date packed in six bits. */
    byte[] data3G(int kind, int header) {
        byte[] body = new byte[header + readings.size() * 7];
        for (int i = 0; i < readings.size(); i++) {
            int[] r = readings.get(i);
            int at = header + i * 7;
            body[at] = (byte) r[0];
            body[at + 1] = (byte) r[1];
            body[at + 2] = (byte) r[2];
            // Byte 3 holds the day in its low six bits, with the month's low two bits above it.
            // Byte 4 holds the hour, with month bits 2 and 3 above it. Month 11 (binary 1011), day
            // 5 and hour 9 give 0xC5 and 0x89.
            body[at + 3] = (byte) (r[5] | (r[4] & 3) << 6);
            body[at + 4] = (byte) (r[6] | (r[4] >> 2) << 6);
            body[at + 5] = (byte) r[7];
            // Byte 6 is the year, with afib at bit 6 and mam at bit 7; year 24 with afib 1 gives
            // 88.
            body[at + 6] = (byte) (r[3] | r[8] << 6 | r[9] << 7);
        }
        byte[] reply = frame(kind, body);
        if (kind == 0x30) {
            // This model counts its length from byte 3, low byte first.
            int length = reply.length - 3;
            reply[2] = (byte) length;
            reply[3] = (byte) (length / 256 * 16);
            reply[reply.length - 1] = checksum(reply);
        }
        return reply;
    }

    /** 0x4D, the kind, the two-byte length, the body, then the low byte of the sum. */
    static byte[] frame(int kind, byte[] body) {
        byte[] reply = new byte[body.length + 5];
        reply[0] = 0x4D;
        reply[1] = (byte) kind;
        // The length counts the body plus the checksum byte. An acknowledgement with body 81
        // becomes 4D 31 00 02 81 01, because 0x4D + 0x31 + 0x02 + 0x81 is 257 and only its low
        // byte is kept.
        reply[2] = (byte) ((body.length + 1) / 256);
        reply[3] = (byte) (body.length + 1);
        System.arraycopy(body, 0, reply, 4, body.length);
        reply[reply.length - 1] = checksum(reply);
        return reply;
    }

    /**
     * Adds every byte except the last as an unsigned value and keeps the low eight bits. The last
     * slot must therefore already exist to receive the result.
     */
    static byte checksum(byte[] packet) {
        int sum = 0;
        for (int i = 0; i < packet.length - 1; i++) {
            sum += packet[i] & 0xFF;
        }
        return (byte) sum;
    }

    /**
     * Joins the parts, in the order given, into one array.
     */
    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
