/*
 * Maps an advertised device name to a number by its position in one of two fixed lists. The list
 * order is the numbering, so reordering or inserting a name changes the types of existing devices.
 */
package calrazo.a6p2.bluetooth.app.device;

import java.util.Arrays;
import java.util.List;

/**
 * Device type from the advertised name: 1 to 7 for the monitors MutilDataControl serves, 11 and
 * 12 for the ones DataControlFor4G serves, 0 for any other name.
 */
public class DeviceTypeParser {
    private static final List<String> NAMES_3G = Arrays.asList("A6 BT", "A6 BASIS PLUS BT",
            "CalraZo BLE", "BP3MS1-3BLDR", "WB100N", "BP3MW1-4YCVS", "3MW1-4B");
    private static final List<String> NAMES_4G = Arrays.asList("B6 Connect", "BP3GY1-2N");
    private final String name;

    public DeviceTypeParser(String name) {
        this.name = name;
    }

    public int getDeviceType() {
        if (NAMES_3G.contains(name)) {
            // Position plus one: the first name gives 1, the seventh gives 7.
            return NAMES_3G.indexOf(name) + 1;
        }
        if (NAMES_4G.contains(name)) {
            // Offset 11: the first name gives 11 and the second 12. Matching is exact and
            // case-sensitive, and a null name matches neither list, so it gives 0.
            return NAMES_4G.indexOf(name) + 11;
        }
        return 0;
    }
}
