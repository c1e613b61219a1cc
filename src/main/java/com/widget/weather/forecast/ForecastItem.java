package com.widget.weather.forecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One entry of the forecast list. dtTxt is kept as raw text. main and weather start null and are
 * set only from the response, so each may be null when missing from the data.
 */
public class ForecastItem {

    /**
     * Time of data forecasted
     */
    @Expose
    @SerializedName("dt_txt")
    private String dtTxt;

    /**
     * Main data, holding the temperature
     */
    @Expose
    @SerializedName("main")
    private ForecastTemp main;

    /**
     * Weather conditions
     */
    @Expose
    @SerializedName("weather")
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
