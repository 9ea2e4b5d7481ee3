/*
 * Stand-in for Google Maps (a renderer and a device service, not served in a form that runs here):
 * a move of the camera to one position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
