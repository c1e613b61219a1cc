package com.melvolio.my_quran.tos.quran.model;

/**
 * Holds two strings read back through getFirst and getSecond.
 */
public class StringPair {
    private String first;
    private String second;

    /**
     * Only the first value is set; getSecond returns null.
     */
    public StringPair(String string) {
        this.first = string;
    }

    // The first argument becomes the second value, the second argument the first value.
    public StringPair(String string, String string2) {
        this.first = string2;
        this.second = string;
    }

    public String getFirst() {
        return this.first;
    }

    public String getSecond() {
        return this.second;
    }

    public String getText() {
        return this.first;
    }

    public String getValue() {
        return this.first;
    }
}
