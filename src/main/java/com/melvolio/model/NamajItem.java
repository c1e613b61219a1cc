package com.melvolio.model;

/**
 * One row of the prayer list. The name column is the key of the row's alarm preference, count is
 * the namaj_info row it scrolls to, and an active row is highlighted. titleEr is the prayer name as
 * used inside sentences ("...'s alarm") and endsWith the text shown after the title.
 */
public class NamajItem {
    private String id;
    private String alarmKey;
    private int scrollPosition;
    private boolean highlighted;
    private String title;
    private String name;
    private String subtitle;

    public void setId(String id) {
        this.id = id;
    }

    public String getAlarmKey() {
        return alarmKey;
    }

    public void setName(String name) {
        alarmKey = name;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setCount(int count) {
        scrollPosition = count;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setActive(boolean active) {
        highlighted = active;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setTitleEr(String titleEr) {
        name = titleEr;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setEndsWith(String endsWith) {
        subtitle = endsWith;
    }
}
