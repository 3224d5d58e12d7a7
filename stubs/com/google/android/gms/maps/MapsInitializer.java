/*
 * Stand-in for the Google Play services client API: the real one talks to the Google Play services
 * app on the phone, which this build has not. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** The stand-in map needs no setting up. */
    public static int initialize(Context context) {
        return 0;
    }
}
