package com.melvolio.model;

/**
 * Holds City information like city name, country, latitude, longitude, number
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

    public void setNumber(int number) {
        this.number = number;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
