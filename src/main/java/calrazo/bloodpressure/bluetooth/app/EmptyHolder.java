/*
 * Declares a package-private class with no members or behaviour.
 */
package calrazo.bloodpressure.bluetooth.app;

class EmptyHolder {}
