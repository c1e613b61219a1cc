package com.model;

/**
 * Holds three strings: first is the id, second the title and third the name. A value that was
 * never set reads as null.
 */
public class StringTriple {
    private String first;
    private String second;
    private String third;

    public String getFirst() {
        return first;
    }

    public void setId(String id) {
        first = id;
    }

    public String getSecond() {
        return second;
    }

    public void setTitle(String title) {
        second = title;
    }

    public String getThird() {
        return third;
    }

    public void setName(String name) {
        third = name;
    }
}
