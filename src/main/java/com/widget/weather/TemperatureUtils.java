package com.widget.weather;

/**
 * Performs operation on temperature related data.
 */

public class TemperatureUtils {

    /**
     * Converts Temperature from Kelvin to Celsius.
     *
     * @param temp Temperature in Kelvin to convert.
     * @return Temperature in Celsius.
     */
    public static float kelvinToCelsius(float temp) {
        // For example, 300 K gives 26.85 °C. There is no range check, so 0 gives -273.15.
        return temp - 273.15f;
    }
}
