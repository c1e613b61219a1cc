package com.utils;

/**
 * Values seeded into the preferences on the first start (AppUtils.initUniversalApp and
 * AppUtils.initDefaultPreferences). AssetCopier.applyCountryDefaults may replace the location
 * values with the SIM country's before they are read.
 */
public class AppDefaults {
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Read as [language code, translation table].
     */
    public static String[] defaultLanguageAndTranslation = new String[]{"bn", "bn_translation"};
    /**
     * Read as [city name, country code, calculation method].
     */
    public static String[] defaultCityInfo = new String[]{"Dhaka", "BD", "Karachi"};
    /**
     * Read as [lat, lng, zone].
     */
    public static float[] defaultCityCoordinates = new float[]{23.8103f, 90.4125f, 6.0f};
    /**
     * Minutes added to fajr, sunrise, dhuhr, asr, maghrib and isha, in that order.
     */
    public static int[] defaultPrayerOffsets = new int[]{0, 0, 0, 0, 0, 0};
}
