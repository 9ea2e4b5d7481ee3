/*
 * Stand-in for Google Maps (a renderer and a device service, not served in a form that runs here):
 * nothing to initialise.
 */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
