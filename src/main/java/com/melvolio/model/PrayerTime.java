package com.melvolio.model;

import com.utils.PrayerUtils;

import java.util.ArrayList;

/**
 * The ten times of one day's prayer list, read in row order.
 */
public class PrayerTime {
    private String firstTime;
    private String secondTime;
    private String thirdTime;
    private String fourthTime;
    private String fifthTime;
    private String sixthTime;
    private String seventhTime;
    private String eighthTime;
    private String ninthTime;
    private String tenthTime;

    /**
     * The ten events of MainActivity (tahajjud, sahri, fajr, sunrise, ishraq, makruh, juhr, asar,
     * magrib, isha) from the calculated times (0 fajr, 1 sunrise, 2 dhuhr, 3 asar, 4 sunset,
     * 5 magrib, 6 isha), shifted as on the prayer-times screen. Tahajjud begins the last third of
     * the night from magrib to fajr.
     */
    public PrayerTime(ArrayList<String> times) {
        int night = minutes(times.get(0)) + 24 * 60 - minutes(times.get(5));
        firstTime = PrayerUtils.applyTimeOffset24h(times.get(0), String.valueOf(night / 3), "before");
        secondTime = PrayerUtils.applyTimeOffset24h(times.get(0), "10", "before");
        thirdTime = PrayerUtils.applyTimeOffset24h(times.get(0), "0", "after");
        fourthTime = PrayerUtils.applyTimeOffset24h(times.get(1), "0", "after");
        fifthTime = PrayerUtils.applyTimeOffset24h(times.get(1), "15", "after");
        sixthTime = PrayerUtils.applyTimeOffset24h(times.get(2), "5", "before");
        seventhTime = PrayerUtils.applyTimeOffset24h(times.get(2), "1", "after");
        eighthTime = PrayerUtils.applyTimeOffset24h(times.get(3), "0", "after");
        ninthTime = PrayerUtils.applyTimeOffset24h(times.get(5), "1", "after");
        tenthTime = PrayerUtils.applyTimeOffset24h(times.get(6), "0", "after");
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getSecondTime() {
        return secondTime;
    }

    public String getThirdTime() {
        return thirdTime;
    }

    public String getFourthTime() {
        return fourthTime;
    }

    public String getFifthTime() {
        return fifthTime;
    }

    public String getSixthTime() {
        return sixthTime;
    }

    public String getSeventhTime() {
        return seventhTime;
    }

    public String getEighthTime() {
        return eighthTime;
    }

    public String getNinthTime() {
        return ninthTime;
    }

    public String getTenthTime() {
        return tenthTime;
    }
}
