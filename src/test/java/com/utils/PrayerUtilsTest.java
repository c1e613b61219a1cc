/*
 * Checks two PrayerUtils time helpers, offset arithmetic and time comparison, on hand-picked
 * strings.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The time rules behind the prayer rows and the Hijri day change. */
@RunWith(RobolectricTestRunner.class)
public class PrayerUtilsTest {

    @Test
    public void offsetsBorrowAndCarryWholeHours() {
        // Subtracting borrows an hour when the minutes would go negative: 05:08 minus 10 gives
        // 4:58, and 05:10 minus 75 gives 3:55. The result's hour has no leading zero.
        assertEquals("5:03", PrayerUtils.applyTimeOffset24h("05:13", "10", "before"));
        assertEquals("4:58", PrayerUtils.applyTimeOffset24h("05:08", "10", "before"));
        assertEquals("3:55", PrayerUtils.applyTimeOffset24h("05:10", "75", "before"));
        assertEquals("13:10", PrayerUtils.applyTimeOffset24h("12:55", "15", "after"));
        // A trailing " pm" is accepted and the direction word matches regardless of case, so 18:44
        // plus 1 gives 18:45.
        assertEquals("18:45", PrayerUtils.applyTimeOffset24h("18:44 pm", "01", "AFTER"));
    }

    @Test
    public void timeIsAfterWhenTheOtherIsNotLater() {
        // The first time counts as after when it is equal or later. A string that is not a time
        // gives false rather than an exception.
        assertTrue(PrayerUtils.isTimeAfter("17:14", "05:20"));
        assertTrue(PrayerUtils.isTimeAfter("17:14", "17:14"));
        assertFalse(PrayerUtils.isTimeAfter("17:14", "17:15"));
        assertFalse(PrayerUtils.isTimeAfter("17:14", "18:00"));
        assertFalse(PrayerUtils.isTimeAfter("17:14", "noon"));
    }
}
