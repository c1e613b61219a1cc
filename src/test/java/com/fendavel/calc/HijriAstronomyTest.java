package com.fendavel.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Julian-day and moon-phase rules that the Hijri date (IslamicDate) rests on. */
@RunWith(RobolectricTestRunner.class)
public class HijriAstronomyTest {

    @Test
    public void julianDayIsModifiedJulianDayAcrossTheGregorianSwitch() {
        assertEquals(51544.5, JulianDate.toJulianDay(2000, 1, 1, 12, 0, 0), 1e-9);
        // 4 October 1582 (Julian) was followed by 15 October 1582 (Gregorian).
        assertEquals(1.0, JulianDate.toJulianDay(1582, 10, 15, 0, 0, 0)
                - JulianDate.toJulianDay(1582, 10, 4, 0, 0, 0), 1e-9);
        // February counts as month 14 of the previous year: 1 March follows 29 February 2024.
        assertEquals(1.0, JulianDate.toJulianDay(2024, 3, 1, 0, 0, 0)
                - JulianDate.toJulianDay(2024, 2, 29, 0, 0, 0), 1e-9);
    }

    @Test
    public void fromJulianDayReadsBackTheDateAndTime() {
        Calendar c = JulianDate.fromJulianDay(JulianDate.toJulianDay(2026, 12, 16, 18, 0, 0));
        assertEquals(2026, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        assertEquals(16, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(18, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, c.get(Calendar.MINUTE));
    }

    @Test
    public void hijriDayTurnsAtTheCrescentNearLongitudeZeroAndAtTheYearEnd() {
        // Eid al-Fitr 2026: the new moon of 19 March lies just short of longitude zero.
        assertEquals("1 Shawwal 1447", new IslamicDate(2026, 3, 20).getFormattedDate());
        // The day before 1 Muharram 1440 is still the last day of 1439.
        assertEquals("30 Zul-Hijjah 1439", new IslamicDate(2018, 9, 10).getFormattedDate());
    }

    @Test
    public void moonPhaseRootFindsTheNewMoon() {
        // New moon of 11 January 2024, 11:57 UT.
        double known = JulianDate.toJulianDay(2024, 1, 11, 11, 57, 0);
        double from = (known - 3 - 51544.5) / 36525.0, to = (known + 3 - 51544.5) / 36525.0;
        boolean[] converged = {false};
        double root = AstroMath.findRoot(new MoonPhaseFunction(), from, to, 9.5e-9, converged);
        assertTrue(converged[0]);
        assertEquals(known, root * 36525.0 + 51544.5, 20.0 / 1440);
    }
}
