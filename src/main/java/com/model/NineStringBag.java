package com.model;

/**
 * Holds one dua-like row as nine strings, read back as first to ninth in the order of the setters:
 * id, category id, title, Arabic, transliteration, meaning, source, note and extra (the audio name).
 */
public class NineStringBag {
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;
    private String sixth;
    private String seventh;
    private String eighth;
    private String ninth;

    public String getFirst() {
        return first;
    }

    public void setId(String id) {
        first = id;
    }

    public String getSecond() {
        return second;
    }

    public void setCategoryId(String categoryId) {
        second = categoryId;
    }

    public String getThird() {
        return third;
    }

    public void setTitle(String title) {
        third = title;
    }

    public String getFourth() {
        return fourth;
    }

    public void setArabic(String arabic) {
        fourth = arabic;
    }

    public String getFifth() {
        return fifth;
    }

    public void setTransliteration(String transliteration) {
        fifth = transliteration;
    }

    public String getSixth() {
        return sixth;
    }

    public void setMeaning(String meaning) {
        sixth = meaning;
    }

    public String getSeventh() {
        return seventh;
    }

    public void setSource(String source) {
        seventh = source;
    }

    public String getEighth() {
        return eighth;
    }

    public void setNote(String note) {
        eighth = note;
    }

    public String getNinth() {
        return ninth;
    }

    public void setExtra(String extra) {
        ninth = extra;
    }
}
