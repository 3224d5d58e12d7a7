/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Intents for the usual contact actions. */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** Opens the dial screen with the number. */
    public static void callPhone(Context context, String phone) {
        Launcher.start(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)));
    }

    public static void sendEmail(Context context, String[] to, String subject, String body) {
        Launcher.start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, to)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body));
    }

    public static void openUrl(Context context, String url) {
        Launcher.openUrl(context, url);
    }

    /** Opens a maps page with directions to the coordinates, from startAddress or else from here. */
    public static void openDirections(Context context, String latitude, String longitude, String label, String startAddress) {
        final Uri.Builder uri = Uri.parse("https://maps.google.com/maps").buildUpon()
                .appendQueryParameter("daddr", latitude + "," + longitude + " (" + label + ")");
        if (startAddress != null)
            uri.appendQueryParameter("saddr", startAddress);
        openUrl(context, uri.build().toString());
    }

    public static void shareText(Context context, String subject, String text) {
        Launcher.shareText(context, subject, text);
    }
}
