/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtils {

    /** For example "Wednesday, December 16, 2026". */
    public static final DateFormat ENGLISH_DATE_FORMAT = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);

    private DateUtils() {
    }
}
