// Stand-in for the crash-reporting entry point that Main starts (its kits are the two Crashlytics
// stand-ins). The real service can't be had here; this one records nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Ignores its arguments and returns nothing; the real with initialises each kit and returns
     * the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
