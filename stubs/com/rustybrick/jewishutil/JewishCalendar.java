/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.jewishutil;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;

import java.util.Calendar;

/** Today's date, Gregorian and Hebrew, handed on to KosherJava. */
public class JewishCalendar {

    public final Calendar calendar = Calendar.getInstance();

    final com.kosherjava.zmanim.hebrewcalendar.JewishCalendar hebrew =
            new com.kosherjava.zmanim.hebrewcalendar.JewishCalendar(calendar);

    /** For example "25 Kislev 5787". */
    public String getHebrewDateEnglish() {
        return hebrew.getJewishDayOfMonth() + " " + new HebrewDateFormatter().formatMonth(hebrew) + " "
                + hebrew.getJewishYear();
    }

    /** The Hebrew date in Hebrew letters. */
    public String getHebrewDateHebrew() {
        final HebrewDateFormatter formatter = new HebrewDateFormatter();
        formatter.setHebrewFormat(true);
        return formatter.format(hebrew);
    }

    public void setInIsrael(boolean inIsrael) {
        hebrew.setInIsrael(inIsrael);
    }
}
