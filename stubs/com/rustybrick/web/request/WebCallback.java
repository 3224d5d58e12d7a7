/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.web.request;

/** Receives the result of a web request, on the main thread. */
public interface WebCallback<T> {
    void onResult(T result);
}
