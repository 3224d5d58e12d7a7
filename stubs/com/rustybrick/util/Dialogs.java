/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.util;

import android.app.AlertDialog;
import android.content.Context;

public final class Dialogs {

    private Dialogs() {
    }

    /** Shows a message with one button that closes it. */
    public static void showMessage(Context context, String title, String message, String ok) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(ok, null).show();
    }
}
