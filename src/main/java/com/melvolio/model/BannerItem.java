/*
 * A banner entry that Gson fills from JSON keys named in SerializedName. With no setters, its
 * values come only from deserialization, and a missing key reads back as null.
 */
package com.melvolio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerItem {

    /**
     * SerializedName fixes the JSON key, so renaming the Java field does not change which key is
     * read.
     */
    @Expose
    @SerializedName("lang_code")
    private String langCode;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("subtitle")
    private String subtitle;
    @Expose
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }

    public String getLangCode() {
        return langCode;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
