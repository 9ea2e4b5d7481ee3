/*
 * Stand-in for Google Maps (a renderer and a device service, not served in a form that runs here):
 * makes marker icons from drawables.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
