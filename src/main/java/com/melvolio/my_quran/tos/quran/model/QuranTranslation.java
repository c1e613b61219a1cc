package com.melvolio.my_quran.tos.quran.model;

/**
 * Number, name and download URL can only be set here; only language and translator have getters.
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

    public void setNumber(int i) {
        this.number = i;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getTranslator() {
        return this.translator;
    }

    public void setLanguage(String str) {
        this.language = str;
    }

    public void setTranslator(String str) {
        this.translator = str;
    }

    public void setDownloadUrl(String str) {
        this.downloadUrl = str;
    }
}
