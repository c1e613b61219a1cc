package com.entity;

/**
 * One district of the Ramadan time table: its id (read as the day number), city name, sahri and
 * iftar offsets in minutes, and the sign that says whether the offsets come before ("+") or after.
 */
public class CityInfo {
    private String dayNumber;
    private String cityName;
    private String sahriOffset;
    private String iftarOffset;
    private String sign;

    public CityInfo(String id, String city, String sahri, String iftar, String plusMinus) {
        dayNumber = id;
        cityName = city;
        sahriOffset = sahri;
        iftarOffset = iftar;
        sign = plusMinus;
    }

    public String getDayNumber() {
        return dayNumber;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSahriOffset() {
        return sahriOffset;
    }

    public String getIftarOffset() {
        return iftarOffset;
    }

    public String getSign() {
        return sign;
    }
}
