/*
 * Holds app-wide values as public, non-final statics: feature flags, the last city, the storage
 * permission list, preference and bundle key strings, and BundleEntry objects that pair each
 * bundle key with a position. Any class can change these at runtime, and every reader sees the
 * change.
 */
package com.utils;

import android.Manifest;

public class Constants {
    /**
     * ArabicShaper.shapeUnlessDisabled reads shapingDisabled, not this flag.
     */
    public static boolean shapingEnabled = true;
    public static boolean debugLogging = false;
    public static String openKeyPlaceholder = "keytime";
    public static boolean shapingDisabled = false;
    public static boolean premiumUnlocked = false;
    public static boolean notificationsOn = false;
    public static String lastCity = "";
    /**
     * A one-element array in the form Android's runtime permission request takes.
     */
    public static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    public static String openTimeKey = "key_open_time";
    public static String widgetBundleKey = "key_widget_bundle";
    public static String salatBundleKey = "bundle_salat";
    public static String salatTimeBundleKey = "bundle_salat_time";
    public static String salatCityBundleKey = "bundle_salat_city";
    public static String quranBundleKey = "bundle_quran";
    public static String qiblaBundleKey = "bundle_qibla";
    public static String duaBundleKey = "bundle_dua";
    public static String namazBundleKey = "bundle_namaj_shikkkha";
    public static String importantDaysBundleKey = "bundle_important_days";
    public static String weatherBundleKey = "bundle_weather";
    /**
     * The nine entries use positions 0 to 8, each exactly once.
     */
    public static BundleEntry quranEntry = new BundleEntry(Constants.quranBundleKey, 0);
    public static BundleEntry salatTimeEntry = new BundleEntry(Constants.salatTimeBundleKey, 8);
    public static BundleEntry salatEntry = new BundleEntry(Constants.salatBundleKey, 1);
    public static BundleEntry qiblaEntry = new BundleEntry(Constants.qiblaBundleKey, 2);
    public static BundleEntry duaEntry = new BundleEntry(Constants.duaBundleKey, 3);
    public static BundleEntry namazEntry = new BundleEntry(Constants.namazBundleKey, 4);
    public static BundleEntry importantDaysEntry = new BundleEntry(Constants.importantDaysBundleKey, 5);
    public static BundleEntry weatherEntry = new BundleEntry(Constants.weatherBundleKey, 6);
    public static BundleEntry salatCityEntry = new BundleEntry(Constants.salatCityBundleKey, 7);


    public static String widgetEnabledKey = "key_is_widget_enabled";
    public static String weatherDataKey = "key_weather_data";
    public static String weatherUpdateTimeKey = "key_weather_calendar_update_time";
    public static String notifCalendarTimeKey = "key_notif_calendar_time";
    public static String widgetThemeKey = "key_widget_theme";
    public static long openTime = 0;

    /**
     * The constructor is package-private, so only classes in com.utils can create entries, while
     * others read them through getKey and getPosition.
     */
    public static class BundleEntry {
        String key;
        int position;

        BundleEntry(String key, int index) {
            this.key = key;
            position = index;
        }

        public String getKey() {
            return this.key;
        }

        public int getPosition() {
            return this.position;
        }
    }


}
