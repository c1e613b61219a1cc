package com.utils;

import android.content.Context;

import com.melvolio.database.DatabaseManager;
import com.melvolio.model.CityInfo;
import com.melvolio.model.CityLocation;

import java.util.ArrayList;
import java.util.Locale;

public class AssetCopier {

    /**
     * Points the location defaults at the first city of the given country, with that country's
     * calculation method, zone and offsets from all_countries. A null code, a country without
     * cities, or a country whose zone is not stored leaves AppDefaults unchanged.
     */
    public static void applyCountryDefaults(Context context, String countryCode) {
        if (countryCode == null) {
            return;
        }
        try {
            String code = countryCode.toUpperCase(Locale.US);
            ArrayList<CityInfo> cities = DatabaseManager.searchCities(code, "");
            if (cities == null || cities.isEmpty()) {
                return;
            }
            CityLocation location = DatabaseManager.loadPrayerSettings(cities.get(0));
            if (location == null || location.getTimeZone() == null || location.getTimeZone().isEmpty()) {
                return;
            }
            float zone = Float.parseFloat(location.getTimeZone());
            AppDefaults.defaultCityInfo = new String[]{location.getCityName(), code, location.getCalcMethod()};
            AppDefaults.defaultCityCoordinates = new float[]{(float) location.getLatitude(), (float) location.getLongitude(), zone};
            AppDefaults.defaultPrayerOffsets = new int[]{location.getFajrOffset(), location.getSunriseOffset(),
                    location.getDhuhrOffset(), location.getAsrOffset(), location.getMagribOffset(), location.getIshaOffset()};
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
