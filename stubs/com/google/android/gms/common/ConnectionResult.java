/*
 * Stand-in for the Google Play services client API: the real one talks to the Google Play services
 * app on the phone, which this build has not. Only the members the app calls.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
