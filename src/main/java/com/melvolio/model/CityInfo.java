package com.melvolio.model;

/**
 * Holds City information like city name, country, latitude, longitude, number
 * (city is the place name, country the country code and number the row id)
 */

public class CityInfo {
    private String city;
    private String country;
    private double latitude;
    private double longitude;
    private int number;

    public int getNumber() {
        return number;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setId(int number) {
        this.number = number;
    }

    public void setPlaceName(String city) {
        this.city = city;
    }

    public String getPlaceName() {
        return city;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCountryCode(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
