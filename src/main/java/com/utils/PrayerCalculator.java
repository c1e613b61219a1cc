package com.utils;

import com.fendavel.calc.JulianDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Prayer times for one day and place. The sun's declination and the equation of time come from
 * the NOAA solar calculator formulas (after Meeus); each time is the moment the sun's centre
 * reaches the altitude that the calculation method sets, recomputed twice at the sun position of
 * the previous estimate. getPrayerTimes returns seven "HH:mm" strings in the order fajr, sunrise,
 * dhuhr, asr, sunset, maghrib, isha, the order tune() takes its offsets in.
 */
public class PrayerCalculator {

    public final int time24 = 0;

    /**
     * PrayerTimesActivity shows the standardJuristic asr as the Hanafi time (shadow twice the
     * object's length) and the alternateJuristic one from PrayerUtils.getAsrAlarmTime as the
     * Shafi'i time (shadow once the object's length), each added to the shadow at noon.
     */
    public final int standardJuristic = 0;
    public final int alternateJuristic = 1;

    /**
     * Where the sun does not reach the fajr or isha angle, or reaches it too far into the night,
     * the time is moved to sunrise minus, or sunset plus, angle/60 of the night.
     */
    public final int defaultHighLatitudeRule = 0;

    // Calculation methods: the index of their row in methodParams.
    public final int karachi = 0;
    public final int mwl = 1;
    public final int makkah = 2;
    public final int qatar = 3;
    public final int oman = 4;
    public final int uae = 5;
    public final int muis = 6;
    public final int isna = 7;
    public final int egypt = 8;
    public final int france = 9;
    public final int bangkok = 10;
    public final int russia = 11;
    public final int london = 12;
    public final int custom = 13;
    public final int tehran = 14;

    /**
     * A row a method: fajr angle, isha angle, isha minutes after maghrib (0: isha by its angle),
     * maghrib angle (0: maghrib at sunset). Angles are degrees below the horizon.
     */
    private final double[][] methodParams = {
            {18, 18, 0, 0},      // University of Islamic Sciences, Karachi
            {18, 17, 0, 0},      // Muslim World League
            {18.5, 0, 90, 0},    // Umm al-Qura, Makkah
            {18, 0, 90, 0},      // Qatar
            {18, 18, 0, 0},      // Oman
            {18.2, 18.2, 0, 0},  // UAE
            {20, 18, 0, 0},      // Majlis Ugama Islam Singapura
            {15, 15, 0, 0},      // Islamic Society of North America
            {19.5, 17.5, 0, 0},  // Egyptian General Authority of Survey
            {12, 12, 0, 0},      // Union des Organisations Islamiques de France
            {20, 18, 0, 0},      // Bangkok
            {16, 15, 0, 0},      // Spiritual Administration of Muslims of Russia
            {18, 17, 0, 0},      // London
            {18, 17, 0, 0},      // Custom
            {17.7, 14, 0, 4.5},  // Institute of Geophysics, University of Tehran
    };

    /**
     * Sunrise and sunset: the sun's upper limb on the horizon, refraction included.
     */
    private static final double sunriseAngle = 0.833;

    private int timeFormat = time24;
    private int calcMethod = karachi;
    private int asrJuristic = standardJuristic;
    private int highLatitudeRule = defaultHighLatitudeRule;
    private int[] offsets = new int[7];

    private double latitude;
    private double longitude;
    private double timeZone;
    private double julianDay;

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setHighLatitudeRule(int highLatitudeRule) {
        this.highLatitudeRule = highLatitudeRule;
    }

    /**
     * Minutes added to fajr, sunrise, dhuhr, asr, sunset, maghrib and isha, in that order.
     */
    public void tune(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * date gives only the day; lat and lng are degrees (north and east positive), timeZone is the
     * zone's offset from UTC in hours. The times are the zone's local times, "HH:mm" (time24).
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double lat, double lng, double timeZone) {
        this.latitude = lat;
        this.longitude = lng;
        this.timeZone = timeZone;
        // JulianDate gives the modified Julian day; this is the Julian day at 0h UT of the date.
        this.julianDay = JulianDate.toJulianDay(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), 0, 0, 0) + 2400000.5;

        double[] params = methodParams[calcMethod];
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        for (int i = 0; i < 2; i++) {
            times = computeTimes(times, params);
        }

        if (highLatitudeRule == defaultHighLatitudeRule) {
            double night = 24 - (times[4] - times[1]);
            double fajrPortion = params[0] / 60 * night;
            if (Double.isNaN(times[0]) || times[1] - times[0] > fajrPortion) {
                times[0] = times[1] - fajrPortion;
            }
            double ishaPortion = params[1] / 60 * night;
            if (params[2] == 0 && (Double.isNaN(times[6]) || times[6] - times[4] > ishaPortion)) {
                times[6] = times[4] + ishaPortion;
            }
        }

        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            result.add(formatTime24(times[i] + offsets[i] / 60.0));
        }
        return result;
    }

    /**
     * Each time from the sun's position at the previous estimate of that time (local hours).
     */
    private double[] computeTimes(double[] estimates, double[] params) {
        double[] times = new double[7];
        times[0] = sunAltitudeTime(estimates[0], -params[0], true);
        times[1] = sunAltitudeTime(estimates[1], -sunriseAngle, true);
        times[2] = solarNoon(estimates[2]);
        times[3] = asrTime(estimates[3]);
        times[4] = sunAltitudeTime(estimates[4], -sunriseAngle, false);
        times[5] = params[3] > 0 ? sunAltitudeTime(estimates[5], -params[3], false) : times[4];
        times[6] = params[2] > 0 ? times[5] + params[2] / 60 : sunAltitudeTime(estimates[6], -params[1], false);
        return times;
    }

    private double solarNoon(double time) {
        double equationOfTime = sunPosition(time)[1];
        return 12 - equationOfTime / 60 - longitude / 15 + timeZone;
    }

    /**
     * The time before or after noon when the sun's centre stands at altitude degrees; NaN when it
     * never gets there that day.
     */
    private double sunAltitudeTime(double time, double altitude, boolean beforeNoon) {
        double[] sun = sunPosition(time);
        double noon = 12 - sun[1] / 60 - longitude / 15 + timeZone;
        double cosHourAngle = (dsin(altitude) - dsin(latitude) * dsin(sun[0]))
                / (dcos(latitude) * dcos(sun[0]));
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle)) / 15;
        return beforeNoon ? noon - hourAngle : noon + hourAngle;
    }

    /**
     * Asr begins when an object's shadow is its noon shadow plus once (Shafi'i) or twice (Hanafi)
     * its length.
     */
    private double asrTime(double time) {
        double shadowFactor = asrJuristic == standardJuristic ? 2 : 1;
        double declination = sunPosition(time)[0];
        double altitude = Math.toDegrees(Math.atan(1 / (shadowFactor + dtan(Math.abs(latitude - declination)))));
        return sunAltitudeTime(time, altitude, false);
    }

    /**
     * The sun's declination (degrees) and the equation of time (minutes) at the local time of the
     * day, by the NOAA solar calculator formulas.
     */
    private double[] sunPosition(double time) {
        double t = (julianDay + (time - timeZone) / 24 - 2451545.0) / 36525;
        double meanLongitude = 280.46646 + t * (36000.76983 + t * 0.0003032);
        double meanAnomaly = 357.52911 + t * (35999.05029 - t * 0.0001537);
        double eccentricity = 0.016708634 - t * (0.000042037 + t * 0.0000001267);
        double centre = dsin(meanAnomaly) * (1.914602 - t * (0.004817 + t * 0.000014))
                + dsin(2 * meanAnomaly) * (0.019993 - t * 0.000101)
                + dsin(3 * meanAnomaly) * 0.000289;
        double omega = 125.04 - 1934.136 * t;
        double apparentLongitude = meanLongitude + centre - 0.00569 - 0.00478 * dsin(omega);
        double meanObliquity = 23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60;
        double obliquity = meanObliquity + 0.00256 * dcos(omega);

        double declination = Math.toDegrees(Math.asin(dsin(obliquity) * dsin(apparentLongitude)));
        double y = dtan(obliquity / 2) * dtan(obliquity / 2);
        double equationOfTime = 4 * Math.toDegrees(y * dsin(2 * meanLongitude)
                - 2 * eccentricity * dsin(meanAnomaly)
                + 4 * eccentricity * y * dsin(meanAnomaly) * dcos(2 * meanLongitude)
                - 0.5 * y * y * dsin(4 * meanLongitude)
                - 1.25 * eccentricity * eccentricity * dsin(2 * meanAnomaly));
        return new double[]{declination, equationOfTime};
    }

    /**
     * Rounds to the nearest minute and wraps into the day, e.g. 24.5 gives "00:30".
     */
    private String formatTime24(double time) {
        int minutes = (int) Math.round(time * 60);
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static double dsin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double dcos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double dtan(double degrees) {
        return Math.tan(Math.toRadians(degrees));
    }
}
