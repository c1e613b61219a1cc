package com.melvolio.model;

/**
 * A language name paired with its localized strings.
 */

public class LocalizedEntry {
    private String name;
    private LocalizedStrings strings; // Localized Strings

    public LocalizedEntry(String languageName, LocalizedStrings localizedStrings) {
        name = languageName;
        strings = localizedStrings;
    }

    public String getName() {
        return name;
    }

    public LocalizedStrings getStrings() {
        return strings;
    }
}
