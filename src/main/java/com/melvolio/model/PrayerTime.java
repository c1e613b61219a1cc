package com.melvolio.model;

/**
 * The ten times of one day's prayer list, read in row order.
 */
public class PrayerTime {
    private String firstTime;
    private String secondTime;
    private String thirdTime;
    private String fourthTime;
    private String fifthTime;
    private String sixthTime;
    private String seventhTime;
    private String eighthTime;
    private String ninthTime;
    private String tenthTime;

    public String getFirstTime() {
        return firstTime;
    }

    public String getSecondTime() {
        return secondTime;
    }

    public String getThirdTime() {
        return thirdTime;
    }

    public String getFourthTime() {
        return fourthTime;
    }

    public String getFifthTime() {
        return fifthTime;
    }

    public String getSixthTime() {
        return sixthTime;
    }

    public String getSeventhTime() {
        return seventhTime;
    }

    public String getEighthTime() {
        return eighthTime;
    }

    public String getNinthTime() {
        return ninthTime;
    }

    public String getTenthTime() {
        return tenthTime;
    }
}
