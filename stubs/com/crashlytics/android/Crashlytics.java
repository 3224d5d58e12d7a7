/*
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves: it reports nowhere.
 */
package com.crashlytics.android;

public class Crashlytics {
}
