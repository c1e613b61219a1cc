package com.entity;

/**
 * One day of the Ramadan time table. The row id is the hijri day number.
 */
public class PrayerDay {
    private String hijriDay;
    private String gregorianDate;
    private String sahriTime;
    private String iftarTime;

    public PrayerDay(String id, String date, String sahri, String iftar) {
        hijriDay = id;
        gregorianDate = date;
        sahriTime = sahri;
        iftarTime = iftar;
    }

    public String getHijriDay() {
        return hijriDay;
    }

    public String getGregorianDate() {
        return gregorianDate;
    }

    public String getSahriTime() {
        return sahriTime;
    }

    public String getIftarTime() {
        return iftarTime;
    }
}
