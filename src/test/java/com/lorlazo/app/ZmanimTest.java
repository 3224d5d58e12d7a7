/*
 * Checks the Zmanim screen against times computed directly with ComplexZmanimCalendar for the same
 * place and elevation in the default time zone, formatted as h:mm a. It does this once for each
 * pair of alos and tzais methods set in the congregation's data.
 */
package com.lorlazo.app;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.kosherjava.zmanim.AstronomicalCalendar;
import com.kosherjava.zmanim.ComplexZmanimCalendar;
import com.kosherjava.zmanim.util.GeoLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/** Zmanim for the congregation's location, by its alos and tzais methods. */
public class ZmanimTest extends AppTestBase {

    /**
     * Matches the screen only while the congregation's data gives this latitude and longitude, and
     * the elevation of 750 set in the test.
     */
    private final ComplexZmanimCalendar expected =
            new ComplexZmanimCalendar(new GeoLocation("", 40.5, -74.25, 750, TimeZone.getDefault()));

    private static String at(Date time) {
        return new SimpleDateFormat("h:mm a", Locale.US).format(time);
    }

    /**
     * The fragment's root holds a group of text rows as its first child; row 2 is never checked.
     */
    private String row(int index) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) current().getView()).getChildAt(0);
        return ((TextView) rows.getChildAt(index)).getText().toString();
    }

    @Test
    public void zmanimFollowTheCongregationsMethods() throws Exception {
        data.getJSONObject("shul").put("elevation", "750").put("tzaisMethod", "getTzais72").put("alosMethod", "getAlos72");
        launch();
        tapCell("Zmanim");
        assertEquals("Beth Test", row(0));
        assertEquals("Dawn: " + at(expected.getAlos72()), row(1));
        assertEquals("Sunset: " + at(expected.getSunset()), row(3));
        assertEquals("Nightfall: " + at(expected.getTzais72()), row(4));
        assertEquals("Candle lighting: " + at(expected.getCandleLighting()), row(5));

        // After the data changes, backing out and tapping again builds the screen anew. getTzais6
        // is expected to equal sunset offset to the geometric zenith plus 6 degrees.
        data.getJSONObject("shul").put("tzaisMethod", "getTzais6").put("alosMethod", "getAlosHashachar");
        backToMain();
        tapCell("Zmanim");
        assertEquals("Dawn: " + at(expected.getAlosHashachar()), row(1));
        assertEquals("Nightfall: " + at(expected.getSunsetOffsetByDegrees(AstronomicalCalendar.GEOMETRIC_ZENITH + 6)), row(4));
    }
}
