/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.siddurlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kosherjava.zmanim.AstronomicalCalendar;
import com.kosherjava.zmanim.ComplexZmanimCalendar;
import com.kosherjava.zmanim.util.GeoLocation;
import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.data.LocationStore;
import com.rustybrick.location.LocationInfo;
import com.rustybrick.siddurlib.db.Tables;
import com.rustybrick.siddurlib.prefs.PrefKeys;
import com.rustybrick.web.request.WebResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Today's zmanim for the selected location, computed with KosherJava. The stand-in shows today
 * only and has no date picker.
 */
public class ZmanimFragment extends ManagedFragment {

    /** Nightfall for each tzais_formula index: degrees below the horizon, or minutes after sunset. */
    private static final double[] TZAIS_DEGREES = {8.5, 0, 0, 0, 0, 0, 0, 6, 0};
    private static final int[] TZAIS_MINUTES = {0, 36, 42, 45, 50, 0, 95, 0, 72};

    private LinearLayout list;

    public static ZmanimFragment newInstance(boolean showDatePicker) {
        return new ZmanimFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ScrollView scroll = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }

    @Override
    protected void onContentLoaded(Bundle savedInstanceState, LoadState loadState) {
        super.onContentLoaded(savedInstanceState, loadState);
        list.removeAllViews();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final LocationInfo location = new LocationStore(Tables.rb_location.tableName())
                .load(getActivity(), prefs.getInt(PrefKeys.key(ActivityModuleSiddurLib.SELECTED_LOCATION), -1));
        if (location == null) {
            ((SiddurLibHost) getActivity()).showError(new WebResult() {
                @Override
                public String getErrorMessage(Context context) {
                    return "No location has been selected.";
                }
            });
            return;
        }

        final ComplexZmanimCalendar zmanim = new ComplexZmanimCalendar(new GeoLocation(location.name,
                location.latitude, location.longitude, location.elevation, TimeZone.getDefault()));
        zmanim.setCandleLightingOffset(Double.parseDouble(prefs.getString(PrefKeys.key("candlelighting_offset"), "18")));
        final int tzais = Integer.parseInt(prefs.getString(PrefKeys.key("tzais_formula"), "0"));

        addRow(location.name);
        addRow("Dawn: " + format("2".equals(prefs.getString(PrefKeys.key("zmanim_formula"), "1"))
                ? zmanim.getAlos72() : zmanim.getAlosHashachar()));
        addRow("Sunrise: " + format(zmanim.getSunrise()));
        addRow("Sunset: " + format(zmanim.getSunset()));
        addRow("Nightfall: " + format(TZAIS_DEGREES[tzais] > 0
                ? zmanim.getSunsetOffsetByDegrees(AstronomicalCalendar.GEOMETRIC_ZENITH + TZAIS_DEGREES[tzais])
                : AstronomicalCalendar.getTimeOffset(zmanim.getSeaLevelSunset(), TZAIS_MINUTES[tzais] * 60000L)));
        addRow("Candle lighting: " + format(zmanim.getCandleLighting()));
    }

    private void addRow(String text) {
        final TextView row = new TextView(getActivity());
        row.setPadding(32, 16, 32, 16);
        row.setText(text);
        list.addView(row);
    }

    private static String format(Date time) {
        return time == null ? "-" : new SimpleDateFormat("h:mm a", Locale.US).format(time);
    }

    @Override
    public String getTitle(Context context) {
        return "Zmanim";
    }
}
