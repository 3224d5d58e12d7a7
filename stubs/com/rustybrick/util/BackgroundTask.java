/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.util;

/** Work to be done off the main thread. */
public abstract class BackgroundTask {

    protected abstract Object doInBackground(Object[] args);
}
