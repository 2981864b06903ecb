/*
 * Builds packets that use a two-byte length field: a current-time packet under command 0, and
 * three fixed six-byte poll packets for commands 3, 4 and 5.
 */
package calrazo.a6p2.bluetooth.app.protocol;

import java.util.Calendar;

/**
 * 命令构造器
 */
public class CommandPacketBuilder {
    /**
     * 创建时间包
     */
    public static byte[] createTimePacket() {
        // Create a new command.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        byte[] packet = new byte[12];
        packet[0] = (byte)0x4D; // START
        packet[1] = (byte)0xFF; // DESTINATION ADDR
        // Length takes two bytes here, high byte first; 0x0008 covers the command, six time bytes
        // and the checksum, so the time bytes shift one place right compared with
        // ClockPacketBuilder.
        packet[2] = (byte)     0; // length
        packet[3] = (byte)     8; // length
        packet[4] = (byte)     0; // command
        packet[5] = (byte)(year - 2000);
        packet[6] = (byte)month;
        packet[7] = (byte)day;
        packet[8] = (byte)hour;
        packet[9] = (byte)minute;
        packet[10] = (byte)second;

        // compute checksum
        for (byte i = 0; i < 11; i++)
        {
            // Sums bytes 0 to 10, and the byte += wraps the total to 8 bits.
            packet[11] += packet[i];
        }

        return packet;
    }

    /// <summary>
    /// 创建轮询3数据包
    /// </summary>
    public static byte[] createPollPacket3() {
        // The last byte is the checksum: 77+255+0+2+3 = 337, and 337-256 = 81 = 0x51. The 4 and 5
        // variants come to 0x52 and 0x53 the same way.
        return new byte[] { 0x4D, (byte)0xFF, 0x00, 0x02, 0x03, 0x51 };
    }

    /// <summary>
    /// 创建ACK4数据包
    /// </summary>
    public static byte[] createPollPacket4() {
        return new byte[] { 0x4D, (byte)0xFF, 0x00, 0x02, 0x04, 0x52 };
    }

    /// <summary>
    /// 创建ACK5数据包
    /// </summary>
    public static byte[] createPollPacket5() {

        return new byte[] { 0x4D, (byte)0xFF, 0x00, 0x02, 0x05,0x53 };
    }
}
