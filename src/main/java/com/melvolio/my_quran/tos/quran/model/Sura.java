package com.melvolio.my_quran.tos.quran.model;

/**
 * One sura row. Its name is the file name of the AudioSource it is read as.
 */
public class Sura extends AudioSource {
    private String id;
    private String arabicName;

    public void setId(String id) {
        this.id = id;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public String getName() {
        return getFileName();
    }

    public void setName(String name) {
        setFileName(name);
    }
}
