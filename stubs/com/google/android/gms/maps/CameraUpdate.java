/*
 * Stand-in for the Google Play services client API: the real one talks to the Google Play services
 * app on the phone, which this build has not. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where the camera goes. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
