// Stand-in for the Crashlytics crash-reporting kit that Main hands to d.a.a.a.f; it does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
