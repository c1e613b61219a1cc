package com.widget.weather.forecast;

import com.google.a.a.a;
import com.google.a.a.c;

/**
 * id is an Integer, so an entry with no id stays null. Check it before unboxing.
 */
public class ForecastWeatherInfo {

    /**
     * The id of the weather condition.
     */
    @a
    @c(a = "id")
    private Integer id;

    /**
     * Gets the id of the weather condition.
     * @return The id of the weather condition
     */
    public Integer getId() {
        return id;
    }
}
