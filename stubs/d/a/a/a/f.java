// Stand-in for the crash-reporting entry point that Main starts (its kits are the two Crashlytics
// stand-ins). The real service can't be had here; this one records nothing.
package d.a.a.a;

import android.content.Context;

public class f {
    public static void a(Context context, Object... kits) {
    }
}
