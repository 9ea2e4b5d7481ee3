/*
 * Stand-in for Google Play services (a device service, not served in a form that runs here):
 * the fused location listener.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
