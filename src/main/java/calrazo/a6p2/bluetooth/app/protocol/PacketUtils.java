package calrazo.a6p2.bluetooth.app.protocol;

import android.util.Log;

public class PacketUtils {

    // trans byte to dec
    public int combineBytes(byte b1, byte b2) {
        // Big-endian unsigned 16-bit value: 0x01 and 0x2C give 300.
        return (b1 & 0xFF) * 256 + (b2 & 0xFF);
    }

    /// <summary>
    /// 和校验
    /// </summary>
    /// <param name="p">校验包</param>
    /// <param name="n">包长度，校验前 n-1 个字节</param>
    /// <returns>和校验</returns>
    public int checksum(byte[] p, int n) {
        int checksum = 0;
        // The last of the n bytes is left out; n must not exceed p.length.
        for (int i = 0; i < n - 1; i++) {
            checksum += p[i] & 0xFF;
            Log.d("track_receviceChecksum", String.valueOf(checksum));
        }
        return checksum & 0xFF;
    }
}
