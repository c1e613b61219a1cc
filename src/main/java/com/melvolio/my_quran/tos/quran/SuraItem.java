/*
 * Plain data holder for one sura entry: its number, name, page number, verse count, translator and
 * audio URL, each with a getter and a setter and no checks.
 */
package com.melvolio.my_quran.tos.quran;

public class SuraItem {
    private int number;
    private String name;
    /**
     * The int fields stay 0 until their setters are called, because Java defaults them to zero.
     */
    private int pageNumber;
    private int verseCount;

    public String getName() {
        return name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    private String translator;
    /**
     * translator and audioUrl stay null until they are set.
     */
    private String audioUrl;
    public void setName(String name) {
        this.name = name;
    }

    public String getTranslator() {
        return translator;
    }

    public void setVerseCount(int verseCount) {
        this.verseCount = verseCount;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getNumber() {
        return number;
    }

    public int getVerseCount() {
        return verseCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }
}
