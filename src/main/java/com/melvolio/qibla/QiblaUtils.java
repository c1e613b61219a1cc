package com.melvolio.qibla;

import android.app.Activity;
import android.location.Location;

import com.utils.PrayerUtils;

/**
 * [WHAT THIS CLASS DOES]:
 * Contains utility functions for calculating Qibla direction and distance.
 *
 * [CORE FLOW]:
 * Calculates the Qibla direction from the user's location using the Kaaba's fixed coordinates.
 * Compares longitudes to determine correct direction adjustments.
 * Measures distance from the user's location to the Kaaba.
 */
public class QiblaUtils {

    /**
     * Shared by the bearing and the distance, so both use the same Kaaba position.
     */
    public static double KAABA_LAT = 21.41666;
    public static double KAABA_LNG = 39.81666;


    /**
     * [WHY]:
     * Computes the Qibla bearing from the given coordinates
     * and the Kaaba's position.
     */
    public static double qiblaBearing(double Lat, double Lng) {
        double kaabaLat = KAABA_LAT;
        double dL = Lng - KAABA_LNG;
        // Yields the angle between 0 and 180 whose cotangent is this ratio. For longitudes east of
        // the Kaaba, 180 is added below. At the Kaaba's own longitude sinDeg(dL) is 0, so the
        // ratio is not finite.
        double myAngle = DegreeMath.acotDeg(
                (DegreeMath.sinDeg(Lat) * DegreeMath.cosDeg(dL) - DegreeMath.cosDeg(Lat) * DegreeMath.tanDeg(kaabaLat)) /
                        DegreeMath.sinDeg(dL));
        // find Qibla direction
        if (Lng > KAABA_LNG)
            myAngle = 180 + myAngle; // depend on my location
        System.out.println("My Angle = " + myAngle);
        return myAngle;
    }

    public static int distanceToKaaba(Activity activity) {
        Location locationA = new Location("point A");

        double lat = PrayerUtils.getFloatPreference(activity, "lat");
        double lng = PrayerUtils.getFloatPreference(activity, "lng");

        locationA.setLatitude(lat);
        locationA.setLongitude(lng);

        Location locationB = new Location("point B");

        locationB.setLatitude(KAABA_LAT);
        locationB.setLongitude(KAABA_LNG);
        // distanceTo gives metres, truncated here to whole kilometres, e.g. 3,456,789 m gives
        // 3456.
        float distance = locationA.distanceTo(locationB);
        return (int) (distance / 1000);
    }

}
