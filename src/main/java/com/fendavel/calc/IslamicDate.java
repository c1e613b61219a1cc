/*
 * Converts a Gregorian date to a Hijri day, month and year by astronomy: the constructor turns the
 * date into a day number, walks back in time to bracket the latest new moon with
 * MoonPhaseFunction, refines it with AstroMath.findRoot, counts lunar months to get month and
 * year, then finds when the moon's separation from the sun reaches the EclipseFunction threshold
 * and counts days from there. All work happens in the constructor; the getters only read its
 * results.
 */
package com.fendavel.calc;

import com.utils.PrayerUtils;

import java.util.Calendar;

/**
 * Hicri takvim hesaplaması yapan sınıf
 */
public class IslamicDate {
    /**
     * Out-parameter for findRoot; the second root search runs only if the first one converged.
     */
    private boolean[] flags;

    final double synodicMonth = 29.530588861,
            moonTimeStep = 0.0001916495550992471, // 7 days in Julian centuries
            lunarConstantC = 8.213552361396303e-05, // 3 days in Julian centuries
            tolerance = 9.506426344208685e-09; // 30 seconds in Julian centuries
    final double epoch = 51544.5,
            referenceOffset = 23435.90347;


    private double sunsetJd;
    private double newMoonJd;
    private int monthCount;
    private double julianDay;
    private int hijriYear;
    private int hijriMonth;
    private int hijriDay;
    private Calendar calendar;

    public IslamicDate(int year, int month, int day) {
        julianDay = JulianDate.toJulianDay(year, month, day, 0, 0, 0);
        calendar = JulianDate.fromJulianDay(julianDay);
        double step = moonTimeStep;

        // t is the time since epoch in Julian centuries, the same unit as the step and tolerance
        // above.
        double t = (julianDay - epoch) / 36525.0;
        double dt = t - step;

        flags = new boolean[1];
        flags[ 0 ] = false;
        Function f = new MoonPhaseFunction();
        EclipseFunction ec = new EclipseFunction();
        double v1, v2;
        double root = 0;
        v1 = f.evaluate(t);
        v2 = f.evaluate(dt);
        // step back in time until the new moon is bracketed
        while (true) {
            // MoonPhaseFunction wraps moon-minus-sun longitude into [-π, π), so it also jumps from
            // +π to -π once a month; requiring v2 ≤ 0 ≤ v1 keeps only the rising zero crossing.
            if (v2 * v1 <= 0 && v1 >= v2) {
                root = AstroMath.findRoot(f, dt, t,
                        tolerance, flags);
                newMoonJd = (root * 36525.0) + epoch;
                break;
            }
            t = dt;
            v1 = v2;
            dt = dt - step;
            v2 = f.evaluate(dt);
        }

        // Days since referenceOffset, plus 7, are floored into whole synodic months and made
        // 1-based: a value of 10.2 months gives monthCount 11.
        monthCount = (int) Math.floor((newMoonJd + 7.0 - referenceOffset) / synodicMonth) + 1;
        // Twelve months per year: monthCount 8 gives (8 + 4)/12 + 1341 = 1342 and month (12 % 12)
        // + 1 = 1.
        hijriYear = (monthCount + 4) / 12 + 1341;
        hijriMonth = (monthCount + 4) % 12 + 1;

        if (flags[ 0 ] == true) {
            // Finds, within three days after the new moon, where EclipseFunction reaches zero,
            // that is where the combined longitude and latitude distance of the moon from the sun
            // equals 8 degrees.
            double en = AstroMath.findRoot(ec, root, root + lunarConstantC, tolerance, flags);
            sunsetJd = en * 36525.0 + epoch;
        }

        // A result of 0 is read as the 30th of the previous month. Month 1 wraps to 12 of the
        // previous year.
        hijriDay = (int) (julianDay - Math.round(sunsetJd + 0.279166666666667)) + 1;
        if (hijriDay == 0) {
            hijriDay = 30;
            hijriMonth--;
            if (hijriMonth == 0) {
                hijriMonth = 12;
                hijriYear--;
            }
        }
    }

    public int getYear() {
        return hijriYear;
    }

    public String getMonthName() {
        // hijriMonth lies in 1..12 after the constructor, so subtracting 1 gives a zero-based
        // index.
        return PrayerUtils.hijriMonthNamesEn[ hijriMonth - 1 ];
    }

    public int getDay() {
        return hijriDay;
    }

    public String getFormattedDate() {
        return getDay() + " " + getMonthName() + " " + getYear();
    }
}
