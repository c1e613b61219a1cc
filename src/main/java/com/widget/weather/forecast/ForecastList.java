/*
 * Gson model for the top level of a forecast response: its "list" array is read into ForecastItem
 * objects, and the field stays null when the array is absent.
 */
package com.widget.weather.forecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ForecastList {

    /**
     * Forecast items
     */
    @Expose
    @SerializedName("list")
    private ArrayList<ForecastItem> list = null;

    /**
     * Returns Forecast items
     *
     * @return Forecast items
     */
    public ArrayList<ForecastItem> getList() {
        return list;
    }
}
