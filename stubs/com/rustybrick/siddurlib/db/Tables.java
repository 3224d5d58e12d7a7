/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.siddurlib.db;

/** The siddur library's tables. */
public enum Tables {
    rb_location;

    public String tableName() {
        return name();
    }
}
