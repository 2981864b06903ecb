// Stand-in for the Crashlytics native crash-reporting kit that Main hands to Fabric; it does
// nothing.
package com.crashlytics.android.ndk;

/**
 * An empty class here, whereas the real one is a Fabric kit.
 */
public class CrashlyticsNdk {
}
