/*
 * Holds one dua category's id and name. setId stores the id, and setTitle stores the name that
 * getCategoryName returns.
 */
package com.melvolio.dua.model;

public class DuaCategory {

    private String categoryId;
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public void setId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setTitle(String name) {
        categoryName = name;
    }
}
