/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.util;

import android.util.Log;

/** Logging under the app's name (AppSetup), when AppSetup turned debugging on. */
public final class Logger {

    private Logger() {
    }

    public static void log(String message) {
        info(AppSetup.appName, message);
    }

    public static void info(String tag, String message) {
        if (AppSetup.debug)
            Log.i(tag, message);
    }

    public static void error(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
