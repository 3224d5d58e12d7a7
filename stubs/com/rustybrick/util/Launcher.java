/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Starts other apps. */
public final class Launcher {

    private Launcher() {
    }

    /** Opens the URL in the app that views it, usually the browser. */
    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Lets the user choose an app to share the text with. */
    public static void shareText(Context context, String subject, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(context, Intent.createChooser(intent, null));
    }

    /** Starts the intent, or shows the message when no app can open it. */
    public static void startActivitySafely(Activity activity, Intent intent, String message) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    static void start(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
