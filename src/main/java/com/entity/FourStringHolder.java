package com.entity;

/**
 * One row of the sahri/iftar time table: id, date, sahri and iftar, read back as first to fourth.
 */
public class FourStringHolder {
    private String first;
    private String second;
    private String third;
    private String fourth;

    public String getFirst() {
        return first;
    }

    public void setId(String id) {
        first = id;
    }

    public String getSecond() {
        return second;
    }

    public void setDate(String date) {
        second = date;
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
}
