package com.melvolio.my_quran.tos.quran.model;

/**
 * Title, subtitle and author are public fields, while folder, date and note are reached only
 * through their accessors. They hold, in this order, the verse's global id (its bookmark key), sura
 * id, verse number, Arabic text, translation and transliteration.
 */
public class QuranDetails {
    public String title;
    public String subtitle;
    public String author;
    private String folder;
    private String date;
    private String note;

    public String getKey() {
        return this.title;
    }

    public void setId(String str) {
        this.title = str;
    }

    public String getVerseNumber() {
        return this.author;
    }

    public void setVerseId(String str) {
        this.author = str;
    }

    public String getArabic() {
        return this.folder;
    }

    public void setModifiedContent(String str) {
        this.folder = str;
    }

    public String getTranslation() {
        return this.date;
    }

    public void setTranslation(String str) {
        this.date = str;
    }

    public String getTransliteration() {
        return this.note;
    }

    public void setTransliteration(String str) {
        this.note = str;
    }

    /**
     * Subtitle has no getter, so it is read through the public field.
     */
    public void setSuraId(String str) {
        this.subtitle = str;
    }

}
