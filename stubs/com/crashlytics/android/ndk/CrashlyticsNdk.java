// Stand-in for the Crashlytics native crash-reporting kit that Main hands to d.a.a.a.f; it does
// nothing.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
