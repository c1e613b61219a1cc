/*
 * Converts between calendar dates and the program's floating day number: toJulianDay builds the
 * count with integer arithmetic, using Julian leap rules up to 4 October 1582 and Gregorian rules
 * after, and fromJulianDay shifts the count by jdOffset and splits it back into a Calendar date
 * with hour and minute. IslamicDate passes toJulianDay's result straight to fromJulianDay.
 */
package com.fendavel.calc;

import java.util.Calendar;

/**
 * Gredory takvimi ile Julien Tarihini hesaplayan sınıf
 *
 * Astronomide çok uzun zaman aralıkları üzerinde hesaplama yapılacağı için
 * kullanılan özel bir takvim. Gün olarak numaralandırılmıştır.
 */
public class JulianDate {

    private static final long GREGORIAN_CALENDAR_START = 2299161L;
    private static final double jdOffset = 2400001.0;
    private static final double gregorianEpoch = 1867216.25;
    private static final double gJuliansInCentury = 36524.25;
    private static final double jYear = 365.25;
    private static final double jCenturyOffset = 122.1;
    private static final double lYear = 365.0;
    private static final double jHoursPerDay = 24.0;
    private static final double jDaysPerMonth = 30.6001;


    public static Calendar fromJulianDay(double jd) {
        Calendar c = Calendar.getInstance();
        long x = (long) (jdOffset + jd),
                a, c2, d, e;
        double y;
        // Above GREGORIAN_CALENDAR_START the century correction a - a/4 is applied before the
        // shared split into year, month and day.
        if (x < GREGORIAN_CALENDAR_START) {
            c2 = x + 1524;
        } else {
            y = x;
            y -= gregorianEpoch;
            y /= gJuliansInCentury;
            a = (long) y;
            x += (a - (a / 4));
            c2 = x + 1525;
        }
        y = c2;

        y -= jCenturyOffset;
        y /= jYear;
        d = (long) y;

        c2 -= (lYear * d);
        c2 -= (d / 4);
        y = c2;
        y /= jDaysPerMonth;
        e = (long) y;
        int day = (int) (c2 - (int) (e * jDaysPerMonth));
        // e of 14 or 15 maps to January or February (e - 13), smaller e to e - 1; for those two
        // months (7 + mo)/10 is 0, so they count one year later.
        int mo = (int) (e - 1 - (12 * (e / 14)));
        int year = (int) (d - 4715 - ((7 + mo) / 10));
        // Hour and minute come from the fractional part of jd; a minute that rounds to 60 is
        // carried into the next hour by Calendar's default lenient handling.
        y = (jd - Math.floor(jd)) * jHoursPerDay;
        int h = (int) y;
        y -= h;
        y *= 60;
        int m = (int) Math.round(y);
        c.set(Calendar.YEAR, year);
        // Calendar months start at 0.
        c.set(Calendar.MONTH, mo - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        return c;
    }


    public static double toJulianDay(int year, int month, int day,
                                     int hour, int minute, double second) {
        int y = year;
        int m = month;

        // January and February count as months 13 and 14 of the previous year so the leap day
        // falls at the end: February 2020 becomes y = 2019, m = 14.
        if (m <= 2) {
            y -= 1;
            m += 12;
        }

        // yl keeps the shifted year before the Julian branch adds 4716 to y.
        long yl = y;
        long b;
        if (10000L * yl + m * 100L + day <= 15821004L) {
            // Julian calendar
            y += 4716;
            b = (y / 4) - 2 - 1179;
        } else {
            // Gregorian calendar
            b = y / 4 + (y / 400 - y / 100);
        }

        long jy = yl * 365L - 679004L + b;
        m += 1;
        // toDegrees just sums the time into decimal hours here; dividing by 24 gives the day
        // fraction, so 12:00 adds 0.5.
        double tm = AstroMath.toDegrees(hour, minute, second) / jHoursPerDay;
        // For 1 February 2020 at midnight: b = 504 + 5 - 20 = 489, jy = 736935 - 679004 + 489 =
        // 58420, m becomes 15 and (int)(15 × 30.6001) = 459, so the result is 58420 + 459 + 1 =
        // 58880.
        double jd = jy + (int) (m * jDaysPerMonth) + day;
        return jd + tm;
    }
}
