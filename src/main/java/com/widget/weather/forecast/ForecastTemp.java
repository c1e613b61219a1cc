package com.widget.weather.forecast;

import com.google.a.a.a;
import com.google.a.a.c;

/**
 * Holds the "temp" value of an item's main object, in Kelvin. It stays 0 if never set.
 */
public class ForecastTemp {

    /**
     * Temperature.
     */
    @a
    @c(a = "temp")
    private float temp;

    /**
     * Returns the temperature.
     * @return Temperature
     */
    public float getTemp() {
        return temp;
    }

}
