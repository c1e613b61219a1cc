package com.melvolio.model;

/**
 * One of a country's time zones: its abbreviation (name) and its offset in hours as text, e.g.
 * "5.5".
 */
public class TimeZoneOption {
    private int id;
    private String name;
    private String offset;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setAbbreviation(String abbreviation) {
        name = abbreviation;
    }

    public String getOffset() {
        return offset;
    }

    public void setTimezone(String timezone) {
        offset = timezone;
    }
}
