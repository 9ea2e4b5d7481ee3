/*
 * Stand-in for Google Maps (a renderer and a device service, not served in a form that runs here):
 * a marker icon, named by its drawable resource.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
