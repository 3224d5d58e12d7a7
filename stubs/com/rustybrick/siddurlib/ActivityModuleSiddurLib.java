/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.siddurlib;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.rustybrick.siddurlib.prefs.PrefKeys;

/**
 * The siddur library's part of the host activity. The stand-in keeps the selected location; the
 * other arguments configure parts of the library that it leaves out.
 */
public class ActivityModuleSiddurLib {

    static final String SELECTED_LOCATION = "selected_location_id";

    private final Activity activity;

    public ActivityModuleSiddurLib(Activity activity, Bundle savedInstanceState, Object option1, boolean flag1,
                                   boolean flag2, boolean flag3, int number, Object option2, Object option3) {
        this.activity = activity;
    }

    /** The stored location of this id becomes the selected one, whose zmanim are shown. */
    public void selectLocation(int id) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt(PrefKeys.key(SELECTED_LOCATION), id).apply();
    }
}
