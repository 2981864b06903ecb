// Stand-in for the Crashlytics crash-reporting kit that Main hands to Fabric; it does nothing.
package com.crashlytics.android;

/**
 * Has no members here, unlike the real class, which offers logging methods.
 */
public class Crashlytics {
}
