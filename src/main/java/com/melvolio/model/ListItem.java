/*
 * Setter and getter names differ from the field names: setCountryCode fills name, which getCode
 * returns. setId stores number, which no method here reads back.
 */
package com.melvolio.model;

/**
 * One country: its id, code (name) and country name (description).
 */
public class ListItem {

    private int number;
    private String name;
    private String description;

    public String getCode() {
        return name;
    }

    public void setId(int number) {
        this.number = number;
    }

    public void setCountryCode(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setCountryName(String description) {
        this.description = description;
    }
}
