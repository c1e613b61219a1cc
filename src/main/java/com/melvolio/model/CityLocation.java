/*
 * Carries one chosen city and its country's prayer settings as a plain bean with a getter and a
 * setter per field. Several setter names differ from their getter names, and no value is checked,
 * converted or derived here.
 */
package com.melvolio.model;

/**
 * A chosen city with its country's prayer settings: zone (hours as text, empty when the country
 * has several), calculation method, DST marker and the per-prayer offsets in minutes.
 */
public class CityLocation {
    private String countryCode;
    private String cityName;
    /**
     * Coordinates start at 0.0, so a location whose coordinate setters were never called reads as
     * latitude and longitude zero.
     */
    private double latitude;
    private double longitude;
    private String timeZone;
    private String calcMethod;
    private String dst;
    /**
     * The offsets are plain ints starting at 0, so an offset never set reads as 0, not as missing.
     */
    private int fajrOffset;
    private int sunriseOffset;
    private int dhuhrOffset;
    private int asrOffset;
    private int magribOffset;
    private int ishaOffset;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Stores the name that getCityName returns.
     */
    public void setPlaceName(String placeName) {
        cityName = placeName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Stores the zone text that getTimeZone returns, exactly as given.
     */
    public void setZone(String zone) {
        timeZone = zone;
    }

    public String getCalcMethod() {
        return calcMethod;
    }

    public void setCalcMethod(String calcMethod) {
        this.calcMethod = calcMethod;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public int getFajrOffset() {
        return fajrOffset;
    }

    public void setFajrOffset(int fajrOffset) {
        this.fajrOffset = fajrOffset;
    }

    public int getSunriseOffset() {
        return sunriseOffset;
    }

    public void setSunriseOffset(int sunriseOffset) {
        this.sunriseOffset = sunriseOffset;
    }

    public int getDhuhrOffset() {
        return dhuhrOffset;
    }

    public void setDhuhrOffset(int dhuhrOffset) {
        this.dhuhrOffset = dhuhrOffset;
    }

    public int getAsrOffset() {
        return asrOffset;
    }

    public void setAsrOffset(int asrOffset) {
        this.asrOffset = asrOffset;
    }

    public int getMagribOffset() {
        return magribOffset;
    }

    /**
     * Writes the field that getMagribOffset reads. The setter and the getter spell the prayer
     * differently, so a search for one name misses the other.
     */
    public void setMaghribOffset(int maghribOffset) {
        magribOffset = maghribOffset;
    }

    public int getIshaOffset() {
        return ishaOffset;
    }

    public void setIshaOffset(int ishaOffset) {
        this.ishaOffset = ishaOffset;
    }
}
