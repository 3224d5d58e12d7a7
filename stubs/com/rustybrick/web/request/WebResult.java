/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.web.request;

import android.content.Context;

/** The outcome of a web request. */
public interface WebResult {
    /** The error to show, or null when there is none. */
    String getErrorMessage(Context context);
}
