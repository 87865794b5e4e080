// Replacement for the day of the com.haibin.calendarview month calendar (not served): a date, with the scheme (mark
// text and colour), the schemes and the day's progress and total counters the screens give it.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;
    private int progress;
    private int total;
    private final List<Scheme> schemes = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Schemes are kept but cannot be read back here, unlike the library's Calendar, which offers
     * getSchemes().
     */
    public void addScheme(Scheme scheme) {
        schemes.add(scheme);
    }

    public void addScheme(int schemeColor, String scheme) {
        Scheme s = new Scheme();
        s.color = schemeColor;
        s.text = scheme;
        schemes.add(s);
    }

    /** yyyyMMdd, the key of a day. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    int key() {
        return year * 10000 + month * 100 + day;
    }

    /** One mark of a day: a colour and a text. */
    public static final class Scheme {
        private int color;
        private String text;
    }
}
