/*
 * Stand-in for the Google Play services client API: the real one talks to the Google Play services
 * app on the phone, which this build has not. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
