/*
 * Checks BanglaCalendar.formatBanglaDate on fixed Gregorian days around the year change and the
 * end of Falgun, comparing the whole formatted line.
 */
package com.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Bangla date line: the year turns on 14 April, and Falgun has 31 days in leap years. */
@RunWith(RobolectricTestRunner.class)
public class BanglaCalendarTest {

    /**
     * GregorianCalendar months are zero-based, hence the Calendar constants at the call sites;
     * false is passed as formatBanglaDate's second argument.
     */
    private static String date(int year, int month, int day) {
        return new BanglaCalendar().formatBanglaDate(new GregorianCalendar(year, month, day), false);
    }

    @Test
    public void yearTurnsOnPohelaBoishakh() {
        // 13 and 14 April 2026 straddle the turn: the day goes from 30 back to 1 and the year
        // number from 1432 to 1433.
        assertEquals("30 চৈত্র 1432 বঙ্গাব্দ,  বসন্তকাল", date(2026, Calendar.APRIL, 13));
        assertEquals("1 বৈশাখ 1433 বঙ্গাব্দ,  গ্রীষ্মকাল", date(2026, Calendar.APRIL, 14));
        assertEquals("18 পৌষ 1432 বঙ্গাব্দ,  শীতকাল", date(2026, Calendar.JANUARY, 1));
    }

    @Test
    public void leapYearFalgunEndsOnThe31st() {
        // In 2024 the month runs on to day 31 on 14 March, and 15 March is day 1 of the next
        // month. In 2025 the same date is also day 1, with the year number one higher.
        assertEquals("30 ফাল্গুন 1430 বঙ্গাব্দ,  বসন্তকাল", date(2024, Calendar.MARCH, 13));
        assertEquals("31 ফাল্গুন 1430 বঙ্গাব্দ,  বসন্তকাল", date(2024, Calendar.MARCH, 14));
        assertEquals("1 চৈত্র 1430 বঙ্গাব্দ,  বসন্তকাল", date(2024, Calendar.MARCH, 15));
        assertEquals("1 চৈত্র 1431 বঙ্গাব্দ,  বসন্তকাল", date(2025, Calendar.MARCH, 15));
    }
}
