/*
 * Stand-in for the Google Play services client API: the real one talks to the Google Play services
 * app on the phone, which this build has not. Only the members the app calls.
 */
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/** The security provider of the stand-in phone is up to date: installing it always succeeds. */
public final class ProviderInstaller {

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    private ProviderInstaller() {
    }

    /** Reports the provider installed, later on the main thread. */
    public static void installIfNeededAsync(Context context, final ProviderInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onProviderInstalled();
            }
        });
    }
}
