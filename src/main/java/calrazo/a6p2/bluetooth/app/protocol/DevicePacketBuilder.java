/*
 * Builds packets in the two-byte-length layout: fixed info, ack, reset and finish packets, a
 * command-13 current-time packet, and a 28-byte user packet carrying a space-padded 20-character
 * name and an age. Every packet starts with 0x4D, 0xFF and ends with the low 8 bits of the sum of
 * all bytes before it.
 */
package calrazo.a6p2.bluetooth.app.protocol;

import android.util.Log;

import java.util.Calendar;

/**
 * 构建！指令合集
 */
public class DevicePacketBuilder {
    public static byte[] createInfoPacket() {
        // Length 3 covers command 0x03, type 0xFD and the checksum: 77+255+3+3+253 = 591, and
        // 591-512 = 79 = 0x4F.
        return new byte[] {0x4D, (byte)0xFF, 0x00, 0x03, 0x03, (byte)0xFD, 0x4F };
    }
    public static byte[] createAckPacket() {
        // Same bytes as CommandPacketBuilder.createPollPacket4.
        return new byte[] { 0x4D, (byte)0xFF, 0x00, 0x02, 0x04, 0x52 };
    }
    public static byte[] createResetPacket() {
        // Length 9 covers command 0, six zero bytes, type 0xFD and the checksum 0x52 (77+255+9+253
        // = 594, minus 512).
        return new byte[] { 0x4D, (byte)0xFF, 0x00, 0x09, 0x00,0x00, 0x00, 0x00, 0x00, 0x00,0x00, (byte)0xFD, 0x52 };
    }
    public static byte[] createFinishPacket() {
        // Finish Transmission
        return new byte[] { 0x4D, (byte)0xFF, 0x00, 0x02, 0x05, 0x53 };
    }

    /**
     * Same as CommandPacketBuilder.createTimePacket, except the command byte is 13.
     */
    public static byte[] createTimePacketType13() {
        // Create a new command.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        byte[] packet = new byte[12];
        packet[0] = (byte)0x4D; // START HEADER
        packet[1] = (byte)0xFF; // DESTINATION ADDR
        packet[2] = (byte)     0; // length
        packet[3] = (byte)     8; // length
        packet[4] = (byte)     13; // command
        packet[5] = (byte)(year - 2000);
        packet[6] = (byte)month;
        packet[7] = (byte)day;
        packet[8] = (byte)hour;
        packet[9] = (byte)minute;
        packet[10] = (byte)second;

        // compute checksum
        for (byte i = 0; i < 11; i++)
        {
            packet[11] += packet[i];
        }

        return packet;
    }

    /**
     * 创建用户信息数据包
     * @param userName 用户名
     * @param age 年龄
     * @return 返回完整数据包
     */
    public static byte[] createUserPacket(String userName, int age){
        int maxNameLen = 20;
        byte[] packet = new byte[28];
        char[] nameAscii = new char[20];
        int nameLen = userName.length();
        char ageAscii = (char)age;

        int i;
        for (i = 0; i < maxNameLen; i++)
        {
            // %1$-20s left-justifies the name and pads it with spaces to at least 20 characters. A
            // longer name is not cut by the format, but only its first 20 characters are copied;
            // for example "ABC" becomes A, B, C and 17 spaces (0x20).
            String nameTmp = String.format("%1$-20s",userName);
            Log.d("checksumiR",nameTmp);
            nameAscii[i] = nameTmp.charAt(i);
            Log.d("checksumi",String.valueOf(nameAscii[i]));
        }

        packet[0] = 0x4D; // Header
        packet[1] = (byte)0xFF; // dest addr
        packet[2] = 0x00; // reserved
        // 0x18 = 24 covers the command, user type, 20 name bytes, age and checksum.
        packet[3] = (byte)0x18; // length
        packet[4] = 0x06; // cmd 0x06
        packet[5] = (byte)0xFD; // user type

        int idx;
        for (idx = 0; idx <maxNameLen;idx++)
        {
            // Casting a char to byte keeps only its low 8 bits.
            packet[6 + idx] = (byte)nameAscii[idx];
            Log.d("checksumi_",String.valueOf(packet[6 + idx]));
        }

        // Age sits at index 26, after the name's indexes 6 to 25.
        packet[6 + maxNameLen] = (byte)ageAscii;
        Log.d("checksumi_","age__" + String.valueOf(packet[6 + maxNameLen]));
        int checksum=0;
        int k;

        for(k=0;k<27;k++)
        {
             // Masking with 0xFF adds each byte as 0 to 255, so 0xFF counts as 255, not -1. Only
             // the low 8 bits of the total go into index 27.
             checksum+=(packet[k]&0xFF);
            Log.d("checksum1",String.valueOf(checksum));
        }
        packet[27] = (byte)(checksum & 0xff); //低8位 校验位
        Log.d("checksum",String.valueOf(packet[27]));
        return packet;
    }

}
