/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.siddurlib.prefs;

/** The siddur library's preference keys. */
public final class PrefKeys {

    private PrefKeys() {
    }

    /** The library's preference key for a setting's name. */
    public static String key(String name) {
        return "siddurlib_" + name;
    }
}
