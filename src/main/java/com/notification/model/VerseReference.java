/*
 * A sura id and a verse id read by Gson from keys sura_id and verses_id. They are boxed Integers,
 * so a missing key reads as null.
 */
package com.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerseReference {
    @Expose
    @SerializedName("sura_id")
    private Integer suraId;
    @Expose
    @SerializedName("verses_id")
    private Integer versesId;

    public Integer getSuraId() {
        return suraId;
    }

    public Integer getVersesId() {
        return versesId;
    }
}
