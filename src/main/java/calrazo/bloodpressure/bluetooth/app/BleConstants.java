/*
 * Holds the UUID strings of the Bluetooth services and characteristics used by the app. A static
 * map from UUID string to a readable name is filled once, when the class loads.
 */
package calrazo.bloodpressure.bluetooth.app;

import java.util.HashMap;

public class BleConstants {
    public static String heartRateMeasurementUuid = "00002a37-0000-1000-8000-00805f9b34fb";
    public static String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";
    public static String customServiceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String readCharacteristicUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static String writeCharacteristicUuid = "0000fff2-0000-1000-8000-00805f9b34fb";

    /**
     * Keys are full 128-bit UUID strings in lowercase. HashMap matches strings exactly, so any
     * lookup must use the same form.
     */
    private static HashMap<String, String> serviceNames = new HashMap<>();

    static {
        // Services.
        serviceNames.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
        serviceNames.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        serviceNames.put(customServiceUuid, "BT Service");
        // Characteristics.
        serviceNames.put(heartRateMeasurementUuid, "Heart Rate Measurement");
        serviceNames.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
        serviceNames.put(readCharacteristicUuid, "Read data");
        serviceNames.put(writeCharacteristicUuid, "Write data");

        // Putting the same keys a second time replaces the earlier names, so the read and write
        // characteristics end up mapped to "F1 Read data" and "F2 Write data".
        serviceNames.put(readCharacteristicUuid, "F1 Read data");
        serviceNames.put(writeCharacteristicUuid, "F2 Write data");
    }

}
