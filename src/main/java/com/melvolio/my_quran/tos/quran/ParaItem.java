/*
 * Holds one para's names and page range as a bean. The setters store values as given, so unset
 * pages read as 0 and unset names as null.
 */
package com.melvolio.my_quran.tos.quran;

/**
 * One para of the page viewer: its name, Arabic name and first and last page.
 */
public class ParaItem {
    private String name;
    private String arabicName;
    /**
     * First and last page are set independently of each other.
     */
    private int startPage;
    private int endPage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArabicName() {
        return arabicName;
    }

    public void setArabicName(String arabicName) {
        this.arabicName = arabicName;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }
}
