package com.melvolio.model;

/**
 * One namaj_info row: the id, the "wakt" text (time) and the "fajayel" text (detail).
 */
public class NamajInfo {
    private String id;
    private String time;
    private String detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTitle(String title) {
        time = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDescription(String description) {
        detail = description;
    }
}
