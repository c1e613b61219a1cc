/*
 * Holds one important day: a code, a title, and the date as Arabic and English strings. The
 * setters fill the fields, and getters are provided for the title and both dates.
 */
package com.melvolio.importantdays;

public class ImportantDay {

    private String code;
    private String title;
    private String dateAr;
    private String dateEn;

    public String getTitle() {
        return title;
    }

    public void setId(String code) {
        this.code = code;
    }

    public String getDateAr() {
        return dateAr;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateEn() {
        return dateEn;
    }

    public void setArabicDate(String arDate) {
        this.dateAr = arDate;
    }

    public void setEnglishDate(String enDate) {
        this.dateEn = enDate;
    }
}
