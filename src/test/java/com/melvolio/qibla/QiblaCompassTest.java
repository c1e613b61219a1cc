/*
 * Checks the Qibla compass screen and the bearing math behind it. Each test starts from
 * AppRun.splashState(), and open() builds the activity with a fixed extra. The first test
 * registers an accelerometer and a magnetometer, reads the shown distance and bearing, then feeds
 * sensor events and reads the dial's rotation target through turnedTo(). Without those sensors the
 * screen shows a warning dialog instead. The last test calls QiblaUtils.qiblaBearing directly for
 * cities on all sides of the Kaaba.
 */
package com.melvolio.qibla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.testsupport.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QiblaCompassTest {

    private Application app;
    private SensorManager sensors;

    @Before
    public void splashState() {
        app = AppRun.splashState();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    private QiblaCompassActivity open() {
        Intent intent = new Intent(app, QiblaCompassActivity.class);
        intent.putExtra("button", "rules");
        return Robolectric.buildActivity(QiblaCompassActivity.class, intent).setup().get();
    }

    /**
     * Reads the private mToDegrees field of the animation set on the view, which is the angle the
     * rotation ends at. This works only while the view still holds a rotation animation that has
     * that field.
     */
    private static float turnedTo(View view) {
        return (float) ReflectionHelpers.getField(view.getAnimation(), "mToDegrees");
    }

    @Test
    public void showsBearingAndDistanceAndTurnsTheDialWithTheSensors() {
        // Both sensors are registered and the accelerometer feature is declared. That is what
        // keeps the no-compass dialog from appearing, as checked next.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        // The default city, Dhaka (23.8103, 90.4125).
        QiblaCompassActivity compass = open();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(AppRun.text(compass.findViewById(R.id.tvCountryName)).startsWith("Dhaka,  Bangladesh\nDhaka থেকে কাবা শরীফের দূরত্ব: 5181 কিলোমিটার"));
        assertTrue(AppRun.text(compass.findViewById(R.id.tvQuiblaDegree)).endsWith("277°\n"));
        // The Qibla indicator is turned to the same 277 degrees that the text shows, measured
        // clockwise from north.
        assertEquals(277f, turnedTo(compass.findViewById(R.id.ivIndicator)), 0f);

        // Lying flat, facing east (the field's north component points to the device's left):
        // the dial turns back by 90 degrees so that its N points north.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        // With gravity on +z and the field at (-20, 0, -40), SensorManager.getRotationMatrix gives
        // east as (0, 1, 0) and north as (-1, 0, 0). getOrientation then gives an azimuth of
        // atan2(1, 0) = 90 degrees, so the dial target is -90.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{-20, 0, -40}).build());
        assertEquals(-90f, turnedTo(compass.findViewById(R.id.rlCompassContainer)), 0.5f);
    }

    @Test
    public void warnsWhenTheDeviceHasNoCompass() {
        // No sensors are added here, so the screen treats the device as having no compass. It
        // shows an alert whose message is AppConfig.currentReciter.getNoCompassFound().
        open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(AppConfig.currentReciter.getNoCompassFound(), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void bearingIsTheGreatCircleCourseToTheKaaba() {
        // East and west of the Kaaba, north and south of it, near its meridian.
        assertEquals(58.49, QiblaUtils.qiblaBearing(40.7128, -74.006), 0.05);   // New York
        assertEquals(119.0, QiblaUtils.qiblaBearing(51.5074, -0.1278), 0.05);   // London
        assertEquals(23.35, QiblaUtils.qiblaBearing(-33.92, 18.42), 0.05);      // Cape Town
        assertEquals(295.15, QiblaUtils.qiblaBearing(-6.2, 106.8), 0.05);       // Jakarta
        assertEquals(277.49, QiblaUtils.qiblaBearing(-33.87, 151.21), 0.05);    // Sydney
        assertEquals(176.38, QiblaUtils.qiblaBearing(55.75, 37.62), 0.05);      // Moscow
    }
}
