/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.jewishutil;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar.Parsha;

import java.util.Calendar;

/** The weekly reading of the coming Shabbat, in or out of Israel, handed on to KosherJava. */
public class JewishCalendarParsha {

    private com.kosherjava.zmanim.hebrewcalendar.JewishCalendar shabbat;

    public void setCalendar(JewishCalendar calendar) {
        shabbat = (com.kosherjava.zmanim.hebrewcalendar.JewishCalendar) calendar.hebrew.clone();
        while (shabbat.getDayOfWeek() != Calendar.SATURDAY || shabbat.getParshah() == Parsha.NONE)
            shabbat.forward(Calendar.DATE, 1);
    }

    public String getParsha() {
        return new HebrewDateFormatter().formatParsha(shabbat);
    }

    public String getParshaHebrew() {
        final HebrewDateFormatter formatter = new HebrewDateFormatter();
        formatter.setHebrewFormat(true);
        return formatter.formatParsha(shabbat);
    }
}
