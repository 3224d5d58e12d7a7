/*
 * Stand-in for the Google Play services client API: the real one talks to the Google Play services
 * app on the phone, which this build has not. Only the members the app calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** The stand-in phone has Google Play services, up to date. */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No problem can be mended on the stand-in phone: it has none. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
    }
}
