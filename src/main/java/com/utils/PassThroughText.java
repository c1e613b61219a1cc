package com.utils;

/**
 * Passes text through unchanged, both for display and for storage.
 */


public class PassThroughText {

    /**
     * Null is returned as null by both methods.
     */
    public static String forDisplay(String original){
        return original;
    }

    public static String forStorage(String original){
        return original;
    }
}
