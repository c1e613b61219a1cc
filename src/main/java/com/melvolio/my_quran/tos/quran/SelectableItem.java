/*
 * Plain holder pairing a name with a selected flag, which starts false until setSelected changes
 * it.
 */
package com.melvolio.my_quran.tos.quran;

public class SelectableItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private boolean selected = false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
