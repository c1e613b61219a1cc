/*
 * Gson model for a forecast entry's "main" object, keeping only its "temp" value. getTemp returns
 * 0 when the field is absent.
 */
package com.widget.weather.forecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForecastTemp {

    /**
     * Temperature.
     */
    @Expose
    @SerializedName("temp")
    private float temp;

    /**
     * Returns the temperature.
     * @return Temperature
     */
    public float getTemp() {
        return temp;
    }

}
