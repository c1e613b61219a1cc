/*
 * Converts a Gregorian date to a Bengali date string by fixed arithmetic. It takes the day of year
 * from cumulative month lengths and shifts it back 103 days and 593 years, then places it among
 * the cumulative Bengali month lengths to get the day, month name and season. The result is
 * formatted with Bengali text and optionally led by the weekday, and trace lines are printed to
 * System.out along the way.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BanglaCalendar {

    private final Integer bengaliYearOffset = 593;
    private final Integer bengaliDayOffset = 103;

    private final Integer[] bengaliMonthDays = new Integer[]{31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 30, 30};
    private final Integer[] bengaliCumulativeDays = new Integer[]{31, 62, 93, 124, 155, 185, 215, 245, 275, 305, 335, 365};

    private final Integer[] gregorianMonthDays = new Integer[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private final Integer[] gregorianCumulativeDays = new Integer[]{31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};

    private final String[] bengaliMonthNames = new String[]{"\u09ac\u09c8\u09b6\u09be\u0996",
            "\u099c\u09c8\u09b7\u09cd\u09a0\u09cd\u09af", "\u0986\u09b7\u09be\u09dd",
            "\u09b6\u09cd\u09b0\u09be\u09ac\u09a3", "\u09ad\u09be\u09a6\u09cd\u09b0",
            "\u0986\u09b6\u09cd\u09ac\u09bf\u09a8", "\u0995\u09be\u09b0\u09cd\u09a4\u09bf\u0995",
            "\u0985\u0997\u09cd\u09b0\u09b9\u09be\u09df\u09a8", "\u09aa\u09cc\u09b7", "\u09ae\u09be\u0998",
            "\u09ab\u09be\u09b2\u09cd\u0997\u09c1\u09a8", "\u099a\u09c8\u09a4\u09cd\u09b0"};

    private final String[] bengaliSeasonNames = new String[]{"\u0997\u09cd\u09b0\u09c0\u09b7\u09cd\u09ae",
            "\u09ac\u09b0\u09cd\u09b7\u09be", "\u09b6\u09b0\u09ce", "\u09b9\u09c7\u09ae\u09a8\u09cd\u09a4",
            "\u09b6\u09c0\u09a4", "\u09ac\u09b8\u09a8\u09cd\u09a4"};


    @SuppressLint("DefaultLocale")
    public String formatBanglaDate(Calendar cal, boolean includeDay) {


        // The cast requires a GregorianCalendar; any other Calendar subclass throws
        // ClassCastException here.
        GregorianCalendar gregorianCalendar = (GregorianCalendar) cal;

        int year = gregorianCalendar.get(Calendar.YEAR);                // English Year
        int month = gregorianCalendar.get(Calendar.MONTH);              // English Month
        int date = gregorianCalendar.get(Calendar.DAY_OF_MONTH);        // English Day
        String dayOfTheWeek = includeDay ? PrayerUtils.replaceDayNumbers(String.valueOf(cal.get(Calendar.DAY_OF_WEEK))) : "";

        System.out.format("English Date: %d-%d-%d%n", year, month, date);
        boolean leapYear = gregorianCalendar.isLeapYear(year);
        System.out.println("Leap Yera : " + leapYear);

        int day = 0;

        // MONTH is 0-based, so the total of the months before sits at month-1; 14 April gives 90 +
        // 14 = 104. Leap days are not counted here.
        if (month > 0)
            day = (int) gregorianCumulativeDays[month - 1] + date;
        else
            day = date;

        System.out.format("Day Passed (English) : %d%n", day);

        String bengaliMonthName = "";
        String bengaliSeason = "";


        // Days up to 103 belong to the Bengali year that began in the previous Gregorian year: 1
        // January gives year minus 594 and day 365 - 103 + 1 = 263, while day 104 gives year minus
        // 593 and day 1.
        if (day <= bengaliDayOffset) {
            year = year - bengaliYearOffset - 1;
            day = 365 - bengaliDayOffset + day;
        } else {
            year = year - bengaliYearOffset;
            day = day - bengaliDayOffset;
        }

        System.out.format("Day Passed (Bangla)  : %d%n", day);


        int i;
        // The first cumulative total not below the day picks the month: day 263 stops at index 8
        // (275) and becomes 263 - 245 = 18, while day 1 stops at index 0 and stays 1.
        for (i = 0; i < bengaliCumulativeDays.length; i++) {
            if (bengaliCumulativeDays[i] < day)
                continue;
            else {
                System.out.format("Index: %d%n", i);
                if (i != 0)
                    day -= bengaliCumulativeDays[i - 1];

                bengaliMonthName = bengaliMonthNames[i];
                // Each of the six seasons covers two months, so month index 8 gives season 4.
                int seasonIndex = (int) Math.floor(i / 2);
                bengaliSeason = bengaliSeasonNames[seasonIndex];
                break;
            }
        }
        // no month matched
        if (i == bengaliCumulativeDays.length)
            day = 0;

        System.out.println("-------------------------");
        // MONTH 2 is March, so in a leap year dates up to 14 March get one day added.
        if (leapYear && month == 2) {
            if (date <= 14)
                ++day;
        }
        String dateString = "";
        if (includeDay) {
            // The patterns for newer and older platform levels differ only in having two spaces or
            // one before the season.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dateString = "%s, %d %s %d \u09ac\u0999\u09cd\u0997\u09be\u09ac\u09cd\u09a6,  %s\u0995\u09be\u09b2";
            } else {
                dateString = "%s, %d %s %d \u09ac\u0999\u09cd\u0997\u09be\u09ac\u09cd\u09a6, %s\u0995\u09be\u09b2";
            }
            dateString = String.format(dateString, dayOfTheWeek, day, bengaliMonthName, year, bengaliSeason);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dateString = "%d %s %d \u09ac\u0999\u09cd\u0997\u09be\u09ac\u09cd\u09a6,  %s\u0995\u09be\u09b2";
            } else {
                dateString = "%d %s %d \u09ac\u0999\u09cd\u0997\u09be\u09ac\u09cd\u09a6, %s\u0995\u09be\u09b2";
            }
            dateString = String.format(dateString, day, bengaliMonthName, year, bengaliSeason);
        }

        System.out.println(dateString);
        return dateString;
    }
}
