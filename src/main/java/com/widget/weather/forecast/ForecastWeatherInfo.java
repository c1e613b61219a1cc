package com.widget.weather.forecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * id is an Integer, so an entry with no id stays null. Check it before unboxing.
 */
public class ForecastWeatherInfo {

    /**
     * The id of the weather condition.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * Gets the id of the weather condition.
     * @return The id of the weather condition
     */
    public Integer getId() {
        return id;
    }
}
