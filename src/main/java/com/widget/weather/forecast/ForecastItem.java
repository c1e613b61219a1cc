package com.widget.weather.forecast;

import com.google.a.a.a;
import com.google.a.a.c;

import java.util.ArrayList;

/**
 * One entry of the forecast list. dtTxt is kept as raw text. main and weather start null and are
 * set only from the response, so each may be null when missing from the data.
 */
public class ForecastItem {

    /**
     * Time of data forecasted
     */
    @a
    @c(a = "dt_txt")
    private String dtTxt;

    /**
     * Main data, holding the temperature
     */
    @a
    @c(a = "main")
    private ForecastTemp main;

    /**
     * Weather conditions
     */
    @a
    @c(a = "weather")
    private ArrayList<ForecastWeatherInfo> weather = null;

    private String logTag = "DREG";

    /**
     * Gets time of data forecasted
     * @return dtTxt
     */
    public String getDtTxt() {
        return dtTxt;
    }

    /**
     * Gets main data, holding the temperature
     * @return main
     */
    public ForecastTemp getMain() {
        return main;
    }

    /**
     * Gets weather conditions
     * @return weather
     */
    public ArrayList<ForecastWeatherInfo> getWeather() {
        return weather;
    }
}
