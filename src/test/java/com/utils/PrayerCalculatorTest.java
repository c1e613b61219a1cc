package com.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * The prayer-time engine, set up as PrayerUtils.calculatePrayerTimes and getAsrAlarmTime set it up.
 * Reference times are an independent computation with the PyEphem ephemeris (VSOP87 sun, no
 * refraction model): the local time when the sun's centre is at -18° etc. (sunrise/sunset -0.833°),
 * dhuhr the sun's transit, asr when the altitude is atan(1 / (factor + tan|lat - decl at noon|)),
 * rounded to the minute. Results must agree within a minute.
 */
public class PrayerCalculatorTest {

    private static PrayerCalculator calculator(int method, boolean hanafi, int[] offsets) {
        PrayerCalculator c = new PrayerCalculator();
        c.setTimeFormat(c.time24);
        c.setCalcMethod(method);
        c.setAsrJuristic(hanafi ? c.standardJuristic : c.alternateJuristic);
        c.setHighLatitudeRule(c.defaultHighLatitudeRule);
        c.tune(offsets);
        return c;
    }

    private static void assertTimes(String[] expected, ArrayList<String> actual) {
        assertEquals(7, actual.size());
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != null) {
                assertEquals("slot " + i + ": " + actual, minutes(expected[i]), minutes(actual.get(i)), 1);
            }
        }
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    @Test
    public void dhakaKarachiHanafi() {
        PrayerCalculator c = calculator(new PrayerCalculator().karachi, true, new int[7]);
        // Fajr/isha at 18°, asr at twice the shadow (Hanafi), maghrib at sunset.
        assertTimes(new String[]{"05:23", "06:43", "12:08", "15:57", "17:33", "17:33", "18:52"},
                c.getPrayerTimes(new GregorianCalendar(2025, Calendar.JANUARY, 15), 23.8103, 90.4125, 6));
    }

    @Test
    public void makkahUmmAlQuraIshaNinetyMinutesAfterMaghribAndShafiiAsr() {
        PrayerCalculator c = calculator(new PrayerCalculator().makkah, false, new int[7]);
        // Fajr at 18.5°, asr at once the shadow, isha 19:05:46 + 90 min.
        assertTimes(new String[]{"04:11", "05:39", "12:23", "15:42", "19:06", "19:06", "20:36"},
                c.getPrayerTimes(new GregorianCalendar(2024, Calendar.JUNE, 21), 21.4225, 39.8262, 3));
    }

    @Test
    public void londonMidsummerHighLatitudeRule() {
        PrayerCalculator c = calculator(new PrayerCalculator().mwl, true, new int[7]);
        // The sun stays above -15.1° all night, so neither 18° nor 17° is reached. Night = sunset
        // 21:21:38 to sunrise 04:43:12 = 7.359 h; fajr = sunrise - 18/60 of it = 02:30:44,
        // isha = sunset + 17/60 of it = 23:26:44.
        assertTimes(new String[]{"02:31", "04:43", "13:02", null, "21:22", "21:22", "23:27"},
                c.getPrayerTimes(new GregorianCalendar(2024, Calendar.JUNE, 21), 51.5074, -0.1278, 1));
    }

    @Test
    public void tehranMaghribAtItsOwnAngleAfterSunset() {
        PrayerCalculator c = calculator(new PrayerCalculator().tehran, true, new int[7]);
        // Fajr 17.7°, maghrib 4.5°, isha 14°.
        assertTimes(new String[]{"05:11", "06:34", "12:17", "16:18", "18:00", "18:18", "19:05"},
                c.getPrayerTimes(new GregorianCalendar(2025, Calendar.MARCH, 1), 35.6892, 51.3890, 3.5));
    }

    @Test
    public void tuneShiftsEachSlotByItsOwnOffset() {
        Calendar day = new GregorianCalendar(2025, Calendar.MARCH, 1);
        int tehran = new PrayerCalculator().tehran;
        ArrayList<String> plain = calculator(tehran, true, new int[7]).getPrayerTimes(day, 35.6892, 51.3890, 3.5);
        ArrayList<String> tuned = calculator(tehran, true, new int[]{1, 2, 3, 4, 5, 6, -7})
                .getPrayerTimes(day, 35.6892, 51.3890, 3.5);
        int[] expected = {1, 2, 3, 4, 5, 6, -7};
        for (int i = 0; i < 7; i++) {
            assertEquals("slot " + i, expected[i], minutes(tuned.get(i)) - minutes(plain.get(i)));
        }
    }
}
