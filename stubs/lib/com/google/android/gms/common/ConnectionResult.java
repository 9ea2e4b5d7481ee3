/*
 * Stand-in for Google Play services (a device service, not served in a form that runs here):
 * the result codes HomeFragment compares against.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
