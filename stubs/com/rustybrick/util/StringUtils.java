/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEqual(String a, String b) {
        return Utils.isEqual(a, b);
    }

    /** "true", "yes" and "1", in any case, are true; anything else, null included, is false. */
    public static boolean toBoolean(String value) {
        return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equals("1"));
    }
}
