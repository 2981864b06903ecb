package calrazo.a6p2.bluetooth.app.protocol;

import java.util.ArrayList;

/**
 * 记录格式化器
 */
public class RecordFormatter {

    /**
     * 将16进制字符串列表转换为十进制，从第8项起每10项中的首项转换为8位二进制
     * @param hexArray 16进制字符串列表
     * @return string 一串以逗号分割的字符串
     */
    public String formatHexList(ArrayList hexArray){
        String tmp;
        String waitlen;
        String idValue;
        StringBuilder sb = new StringBuilder();
        int hexLength = hexArray.size();
        // Elements are hex strings. Items 8, 18, 28 and so on become 8-digit binary, e.g. "03"
        // gives "00000011"; all others become decimal, e.g. "1F" gives "31". Every item is
        // followed by a comma.
        for (int j=0;j<hexLength;j++){
            tmp = hexArray.get(j).toString();
            int ind = (j - 8) % 10;

            if ((j > 7) && (ind == 0)){
                idValue = Integer.toBinaryString(Integer.parseInt(tmp,16));
                // The binary digits are reread as a decimal number only to pad them; values above
                // 0x3FF overflow int and throw.
                waitlen = String.format("%08d",Integer.parseInt(idValue,10));
                sb.append(waitlen);
                sb.append(",");
            } else {
                sb.append(Integer.valueOf(tmp,16));
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 解析数据包中的ID类型、第26项的值以及ID字符串
     * @param packet Array list of packets
     * @return Formatted result
     */
    public String parseRecord(ArrayList packet){
        // Needs at least 27 items, or 47 for type 2. Output is the type, the age (item 26) in
        // decimal, then the ID text, e.g. "1,5,ABC"; other types give only the two numbers.
        int idType = Integer.parseInt(packet.get(5).toString(),16);
        String age = packet.get(26).toString();
        StringBuilder sb = new StringBuilder();
        sb.append(idType);
        sb.append(",");
        sb.append(Integer.valueOf(age,16));
        sb.append(",");
        switch (idType){
            case 0x01:
                // the ID ends at the first 0x20
                for (int i=6;i < 26;i++){
                    String record = packet.get(i).toString();
                    if (record.equals("20"))
                    { break; }
                    sb.append((char)Integer.parseInt(record,16));
                }
                break;

            case 0x02:
                // 0x20 padding is skipped
                for (int i=6+21;i < 47;i++){
                    String record = packet.get(i).toString();
                    if (record.equals("20"))continue;
                    sb.append((char)Integer.parseInt(record,16));
                }
                break;

            case 0x03:
                sb.append("ZZZZZ");
                break;
        }
        return sb.toString();
    }
}
