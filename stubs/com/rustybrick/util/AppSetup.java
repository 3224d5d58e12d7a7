/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.util;

import android.content.Context;

/** Sets the library up for an app: its name tags the log, and debug turns logging on. */
public final class AppSetup {

    static String appName = "app";
    static boolean debug;

    private AppSetup() {
    }

    public static void init(Context context, String appName, int flags, boolean debug) {
        AppSetup.appName = appName;
        AppSetup.debug = debug;
    }
}
