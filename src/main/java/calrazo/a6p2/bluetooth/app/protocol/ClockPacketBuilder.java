/*
 * Builds 11-byte clock packets stamped with the current local time. All three methods share one
 * layout: start 0x4D, destination 0xFF, length 8 (the command, six time bytes and the checksum),
 * and a command byte of 0, 3 or 4. Then come year minus 2000, month, day, hour, minute and second,
 * and a final byte holding the sum of the first ten bytes.
 */
package calrazo.a6p2.bluetooth.app.protocol;

import java.util.Calendar;

/**
 * 设备时钟指令构造器
 */
public class ClockPacketBuilder {

    public static byte[] createTimeClearPacket(){
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to send January as 1.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        byte[] packet = new byte[11];
        packet[0] = (byte)0x4D; // START
        packet[1] = (byte)0xFF; // DESTINATION ADDR
        packet[2] = (byte)     8; // length
        packet[3] = (byte)     0; // command
        // Only the offset from 2000 is sent, so the year fits in one byte.
        packet[4] = (byte)(year - 2000);
        packet[5] = (byte)month;
        packet[6] = (byte)day;
        packet[7] = (byte)hour;
        packet[8] = (byte)minute;
        packet[9] = (byte)second;

        // compute checksum
        for (byte i = 0; i < 10; i++)
        {
            // packet[10] starts at 0, and += on a byte wraps, which leaves the sum mod 256. With
            // the six time bytes summing to 100 and command 0, the sum is 77+255+8+0+100 = 440,
            // stored as 440-256 = 184 (0xB8).
            packet[10] += packet[i];
        }
        return packet;
    }

    /**
     * 创建设置时间数据包
     */
    public static byte[] createTimeSetPacket() {
        // Create a new command.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        byte[] packet = new byte[11];
        packet[0] = (byte)0x4D; // START
        packet[1] = (byte)0xFF; // DESTINATION ADDR
        packet[2] = (byte)     8; // length
        // Same layout and checksum as createTimeClearPacket; only the command byte differs.
        packet[3] = (byte)     3; // command
        packet[4] = (byte)(year - 2000);
        packet[5] = (byte)month;
        packet[6] = (byte)day;
        packet[7] = (byte)hour;
        packet[8] = (byte)minute;
        packet[9] = (byte)second;

        // compute checksum
        for (byte i = 0; i < 10; i++)
        {
            packet[10] += packet[i];
        }

        return packet;
    }


    /**
     * 创建时间同步数据包
     */
    public static byte[] createTimeSyncPacket() {
        // Create a new command.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        byte[] packet = new byte[11];
        packet[0] = (byte)0x4D; // START
        packet[1] = (byte)0xFF; // DESTINATION ADDR
        packet[2] = (byte)     8; // length
        // Same layout and checksum as createTimeClearPacket, with command 4.
        packet[3] = (byte)     4; // command
        packet[4] = (byte)(year - 2000);
        packet[5] = (byte)month;
        packet[6] = (byte)day;
        packet[7] = (byte)hour;
        packet[8] = (byte)minute;
        packet[9] = (byte)second;

        // compute checksum
        for (byte i = 0; i < 10; i++)
        {
            packet[10] += packet[i];
        }

        return packet;
    }

}
