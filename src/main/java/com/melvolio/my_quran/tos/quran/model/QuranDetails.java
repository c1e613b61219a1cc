package com.melvolio.my_quran.tos.quran.model;

/**
 * Title, subtitle and author are public fields, while folder, date and note are reached only
 * through their accessors.
 */
public class QuranDetails {
    public String title;
    public String subtitle;
    public String author;
    private String folder;
    private String date;
    private String note;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String str) {
        this.author = str;
    }

    public String getFolder() {
        return this.folder;
    }

    public void setFolder(String str) {
        this.folder = str;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String str) {
        this.date = str;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String str) {
        this.note = str;
    }

    /**
     * Subtitle has no getter, so it is read through the public field.
     */
    public void setSubtitle(String str) {
        this.subtitle = str;
    }

}
