/*
 * Holds one district row as five strings, filled either by the five-argument constructor or by the
 * empty constructor followed by the named setters, and read back by position through first to
 * fifth.
 */
package com.entity;

/**
 * One district row: id, city, sahri offset, iftar offset and plus_minus sign, read back as first
 * to fifth.
 */
public class FiveStringRecord {
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;

    /**
     * Leaves every field null, so a getter called before its setter returns null.
     */
    public FiveStringRecord() {
    }

    public FiveStringRecord(String id, String city, String sahri, String iftar, String plusMinus) {
        first = id;
        second = city;
        third = sahri;
        fourth = iftar;
        fifth = plusMinus;
    }

    public String getFirst() {
        return first;
    }

    /**
     * Each setter writes the slot its getter reads by position: id is first, city second, sahri
     * third, iftar fourth and the sign fifth.
     */
    public void setId(String id) {
        first = id;
    }

    public String getSecond() {
        return second;
    }

    public void setCity(String city) {
        second = city;
    }

    public String getThird() {
        return third;
    }

    public void setSahri(String sahri) {
        third = sahri;
    }

    public String getFourth() {
        return fourth;
    }

    public void setIftar(String iftar) {
        fourth = iftar;
    }

    public String getFifth() {
        return fifth;
    }

    public void setPlusMinus(String plusMinus) {
        fifth = plusMinus;
    }
}
