package com.melvolio.my_quran.helpers;

public class TextPassthrough {
/**
 * Identity function — returns the input text unchanged.
 * No transformation logic exists in this class.
 */
    public static String passText(String text) {
        return text;
    }

    /**
     * Same as passText: returns its argument unchanged, null included.
     */
    public static String passTextAlt(String text) {
        return text;
    }
}
