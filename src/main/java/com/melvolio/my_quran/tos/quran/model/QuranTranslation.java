package com.melvolio.my_quran.tos.quran.model;

/**
 * One translator_detail row. The fields take its columns in order: serial (number), lang_code
 * (name), table_name (language), translator and language (downloadUrl). Only the table name, read
 * through getLanguage, and the translator have getters.
 */
public class QuranTranslation {
    private int number;
    private String name;
    private String language;
    private String translator;
    private String downloadUrl;

    public String getLanguage() {
        return this.language;
    }

    public void setSerial(int i) {
        this.number = i;
    }

    public void setLangCode(String str) {
        this.name = str;
    }

    public String getTranslator() {
        return this.translator;
    }

    public void setTableName(String str) {
        this.language = str;
    }

    public void setTranslator(String str) {
        this.translator = str;
    }

    public void setLanguage(String str) {
        this.downloadUrl = str;
    }
}
