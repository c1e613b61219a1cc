/*
 * Shows a Qibla compass screen: it fills in the stored city and country, the distance to the Kaaba
 * and the Qibla bearing, then turns accelerometer and magnetometer readings into a rotating
 * compass dial and a tilt bubble. onCreate sets the localized strings before refreshCompassUi
 * binds the views and looks up the sensors, and onResume and onPause register and unregister this
 * activity as their listener. Each fused reading in onSensorChanged passes the heading through
 * smoothAngle and the pitch and roll through lowPass, keeping the previous results in fields
 * between events.
 */
package com.melvolio.qibla;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melvolio.database.DatabaseManager;
import com.melvolio.model.ListItem;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;
import com.utils.swipeback.SwipeBackActivity;
import com.utils.swipeback.SwipeBackLayout;

/**
 * [WHAT THIS CLASS DOES]:
 * Displays a digital compass for Qibla direction with a visual level bubble.
 *
 * [CORE FLOW]:
 * Displays a compass that shows a Qibla direction.
 * Using the accelerometer and magnetometer, it computes orientation and smooths the movement.
 * If the magnetic sensor or the accelerometer is missing, it alerts the user.
 */
public class QiblaCompassActivity extends SwipeBackActivity implements SensorEventListener {

    private RelativeLayout rlCompassContainer, rlCompassMain;

    private AppCompatImageView ivIndicator, ivSmallCircle, ivErrorImage;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private AppCompatTextView tvCountryName;

    private AppCompatTextView tvNote;
    private AppCompatTextView tvQuiblaDegree;

    /**
     * Wall-clock time of the last smoothAngle call. It starts at 0, so the first call sees a huge
     * gap and follows the new heading almost fully.
     */
    private long lastTimeMillis;
    private float baseSmallCircleX;
    private float[] mGravity = new float[3];
    private float[] mGeomagnetic = new float[3];
    /**
     * Start angle of the indicator animation in refreshCompassUi. This file never changes it, so
     * the indicator always turns from 0.
     */
    private float currentAzimuth = 0f;
    private float x, y;
    /**
     * Set to false after the first fused reading stores the bubble's and small circle's layout
     * positions.
     */
    private boolean isfirst_run = true;
    private float[] r = new float[9];
    private float[] values = new float[3];
    private AppCompatImageView compassLevel;
    private double lastTime;
    private double filterPitch;
    private double filterRoll;
    /**
     * Becomes true after the first filtered reading, so the pitch and roll filters are seeded only
     * once.
     */
    private boolean filter_init = false;
    /**
     * Layout X and Y of the level bubble at the first reading. Later moves scale from these
     * instead of building on the last move.
     */
    private float assigno_x;
    private float assigno_y;
    private LocalizedStrings current;
    /**
     * Last smoothed dial angle. It is both where the next animation starts and the previous value
     * for smoothing.
     */
    private double lastAngle = 0;

    private static void dismissNoteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissInfoDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * [WHY]:
     * Shown when the device lacks a magnetic sensor or an accelerometer.
     */
    private void showInfoDialog() {
        // The info dialog reads strings from current, so onCreate must set current before it calls
        // this.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.MyAlertDialogStyle);

        builder.setTitle(current.getQiblaCompass())
                .setMessage(current.getNoCompassFound())
                .setPositiveButton(Html.fromHtml("<big>" + current.getOk() + "</big>"), (dialogInterface, i) -> {
                    dismissInfoDialog(dialogInterface, i);
                })
                .setIcon(R.drawable.ic_quibla_logo);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // allCaps is turned off on the dialog's buttons so the label keeps its localized case.
        Button pButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        pButton.setAllCaps(false);
        Button nButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        nButton.setAllCaps(false);
        Button nuButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        nuButton.setAllCaps(false);
        alertDialog.show();
    }

    @SuppressLint("SetTextI18n")
    /**
     * [WHY]:
     * Binds the views, shows the location and its distance to the Kaaba,
     * and points the indicator to the Qibla direction from the current location.
     */
    private void refreshCompassUi() {

        tvCountryName = findViewById(R.id.tvCountryName);
        String cityName = PrayerUtils.getStringPreference(this, "city_name");
        String cCode = PrayerUtils.getStringPreference(this, "country_code");
        String countryName = "";
        // A Bangla city name with country code BD gets a fixed country name, with no database
        // lookup.
        if (PrayerUtils.startsWithBangla(cityName) && PrayerUtils.getStringPreference(this, "country_code").equals("BD")) {
            countryName = "বাংলাদেশ";
        } else {
            // If the database cannot be opened, the error is only printed and the lookup below
            // still runs. A null result leaves the country name empty.
            try {
                DatabaseManager.initDatabaseByName(this, "assets_database");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ListItem iso = DatabaseManager.getCountryByCode(cCode);
            if (iso != null) {
                countryName = iso.getDescription();
            }
        }
        // The country is appended only when known, so n starts with cityName either way.
        String n = cityName + (TextUtils.isEmpty(countryName) ? "" : ",  " + countryName);
        String sh = cityName;
        // Only the part before the first comma is kept for the placeholder and the larger text.
        // For example, a city of the form "A, B" gives "A".
        if (cityName.contains(",")) {
            String[] city = cityName.split(",");
            sh = city[0];
        }
        String country = n + getResources().getString(R.string.new_line) + current.getCityToKaabaDistance();
        // The placeholders are replaced together with their single quotes, and the distance is in
        // whole kilometers from QiblaUtils.distanceToKaaba.
        country = country.replace("'%city_name%'", sh).replace("'%kilometer%'", PrayerUtils.convertText(String.valueOf(QiblaUtils.distanceToKaaba(this))));
        SpannableString titleSpeckText = new SpannableString(country);
        // The 1.3x size covers the first sh.length() characters. sh is a prefix of cityName, which
        // starts the text, so only the short city name is enlarged.
        titleSpeckText.setSpan(new RelativeSizeSpan(1.3f), 0, sh.length(), 0);
        tvCountryName.setText(titleSpeckText);
        tvQuiblaDegree = findViewById(R.id.tvQuiblaDegree);
        ivIndicator = findViewById(R.id.ivIndicator);
        rlCompassContainer = findViewById(R.id.rlCompassContainer);
        rlCompassMain = findViewById(R.id.rlCompassMain);
        ivSmallCircle = findViewById(R.id.ivSmallCircle);
        ivErrorImage = findViewById(R.id.ivErrorImage);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // The sensors stay null when no SensorManager is returned.
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        compassLevel = findViewById(R.id.compassLevel);
        float lat = PrayerUtils.getFloatPreference(this, "lat");
        float lng = PrayerUtils.getFloatPreference(this, "lng");
        // The bearing in degrees from north is cut to an int, so 292.7 shows as 292.
        int angle = (int) QiblaUtils.qiblaBearing(lat, lng);
        Log.d("DREG", lat + " " + lng + " " + angle);
        tvQuiblaDegree.setText(current.getQiblaDirectionFromNorth() + PrayerUtils.convertText(String.valueOf(angle)) + "°");
        // Rotates the indicator about its center from currentAzimuth to the bearing. setFillAfter
        // keeps it at the end angle after the 400 ms animation.
        RotateAnimation ra = new RotateAnimation(
                currentAzimuth,
                angle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(400);

        ra.setFillAfter(true);

        ivIndicator.startAnimation(ra);

        tvNote = findViewById(R.id.tvNote);
        tvNote.setText(current.getQiblaNb());
    }

    /**
     * [WHY]:
     * Shows the compass information note.
     */
    private void showNoteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(current.getCompassInfo());
        builder.setPositiveButton(current.getOk(), (dialog, id) -> {
            dismissNoteDialog(dialog, id);
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * [WHY]:
     * Smoothes the azimuth depending on the time since the last call,
     * so the compass does not appear jittery.
     */
    public double smoothAngle(double azimuth, double lastAzimuth, double ts) {
        // dt is in milliseconds. alpha = s / (1 + s) with s in seconds, so 100 ms gives 0.1/1.1 ≈
        // 0.09 and longer gaps move the result closer to the new azimuth.
        double dt = ts - lastTimeMillis;
        Log.d("TIMESEND", dt + "");
        lastTimeMillis = (long) ts;
        double alpha = dt / 1000D / (1.0 + (dt / 1000D));
        lastAzimuth = alpha * azimuth + (1.0 - alpha) * lastAzimuth;
        return lastAzimuth;
    }

    /**
     * [WHY]:
     * Simple low-pass filter that smooths the pitch and roll values of the level.
     */
    public double lowPass(double azimuth, double filter, double dt) {
        // With a 0.25 s time constant, dt = 0.05 s gives a = 0.05 / 0.30 ≈ 0.17. dt = 0 returns
        // the old filter value unchanged.
        double filterStrength = 0.25d;
        double a = dt / (filterStrength + dt);
        filter = a * azimuth + (1.0 - a) * filter;
        return filter;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * [WHY]:
     * Validates required sensors and prepares the compass UI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla_compass);
        // Must run before showInfoDialog and refreshCompassUi, because both read these strings.
        current = AppConfig.currentReciter;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String title = current.getQiblaCompass();
            SpannableString titleSpanText = new SpannableString(title);
            titleSpanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.toolbar_text_color)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(titleSpanText);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }
        // The dialog only warns the user. refreshCompassUi still builds the screen afterward.
        if (!PrayerUtils.hasMagneticSensor(this) || !PrayerUtils.hasAccelerometer(this)) {
            showInfoDialog();
        }
        refreshCompassUi();

        // Sets how the screen can be swiped back. The numeric value is passed to SwipeBackLayout
        // as is.
        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeMode(SwipeBackLayout.EdgeMode.MAX);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_compass, menu);
        PrayerUtils.tintMenuIcon(menu.findItem(R.id.action_view), getResources().getColor(R.color.toolbar_text_color));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Any other item, including home, returns true, so every selection counts as handled.
        if (id != R.id.action_view) {
            if (id == android.R.id.home) {
                finish();
            }
        } else {
            showNoteDialog();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters what onResume registered, so no readings arrive while the screen is paused.
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME gives a rate suited to smooth animation. Both sensors call this same
        // onSensorChanged.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);

    }

    /**
     * Each flag becomes true after the first event from its sensor. Fusion waits until both are
     * true.
     */
    private boolean mLastAccelerometerSet = false;
    private boolean mLastMagnetometerSet = false;

    /**
     * [WHY]:
     * Calculates orientation from sensors,
     * smooths the angle,
     * and updates UI elements accordingly.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        double dt = 0;
        double timeStamp = System.currentTimeMillis();
        // Each event updates only the vector of its own sensor. The other vector keeps its last
        // reading.
        if (event.sensor == accelerometer) {
            mGravity = event.values;
            mLastAccelerometerSet = true;
        } else if (event.sensor == magnetometer) {
            mGeomagnetic = event.values;
            mLastMagnetometerSet = true;
        }
        if (mLastAccelerometerSet && mLastMagnetometerSet) {
            // The rotation matrix is built from the latest gravity and magnetic vectors, and the
            // inclination matrix is skipped.
            boolean success = SensorManager.getRotationMatrix(r, null, mGravity, mGeomagnetic);
            SensorManager.getOrientation(r, values);
            // The unary minus binds before the %, so the result lies in (-360, 0]. For example, a
            // 90° azimuth gives -(90 + 360) % 360 = -90, which turns the dial against the heading.
            double angle = -(float) (Math.toDegrees(values[0]) + 360) % 360;
            // A jump over 300° is a wrap across north, such as -359 to -1. Resetting lastAngle
            // stops the dial from spinning the long way round.
            if (Math.abs(angle - lastAngle) > 300) {
                lastAngle = angle;
            }
            double alpha = smoothAngle(angle, lastAngle, timeStamp);
            // Animates from the previous smoothed angle to the new one. The 500 ms duration is
            // longer than the sensor interval, so each reading restarts the animation from its end
            // angle.
            RotateAnimation ra = new RotateAnimation((float) lastAngle, (float) alpha, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            // set the compass animation after the smoothing
            ra.setDuration(500);
            ra.setFillAfter(true);
            rlCompassContainer.startAnimation(ra);
            // set the angle of the last smoothed angle
            lastAngle = alpha;

            // Positions are read at the first fused reading, once the views have been laid out.
            if (isfirst_run) {
                assigno_x = compassLevel.getX();
                assigno_y = compassLevel.getY();
                baseSmallCircleX = ivSmallCircle.getX();
                isfirst_run = false;
            }

            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(r, orientation);
                // at this point, orientation contains the azimuth(direction), pitch and roll values.
                float azimuth = orientation[0]; // azimuth
                // The factor converts radians to degrees for pitch and roll.
                double pitch = orientation[1] * 57.2957795f; // pitch
                double roll = orientation[2] * 57.2957795f;  // roll

                // Folds pitch and roll into [-90, 90]. For example, a roll of 170 becomes -10.
                if (pitch > 90) pitch -= 180;
                if (pitch < -90) pitch += 180;
                if (roll > 90) roll -= 180;
                if (roll < -90) roll += 180;

                timeStamp = System.currentTimeMillis();

                // The first pass seeds both filters with the raw values and lastTime with now. dt
                // is then 0 and the bubble starts at the current tilt.
                if (!filter_init) {
                    lastTime = timeStamp;
                    filterRoll = roll;
                    filterPitch = pitch;
                }
                filter_init = true;

                // dt is in seconds here, unlike the milliseconds smoothAngle works with.
                dt = (timeStamp - lastTime) / 1000.0d;

                double rollFilt = lowPass(roll, filterRoll, dt);
                double pitchFilt = lowPass(pitch, filterPitch, dt);

                lastTime = timeStamp;
                filterRoll = rollFilt;
                filterPitch = pitchFilt;

                // The offset grows with the tilt. A 45° roll puts the bubble at 1.5 times its
                // first X, and -45° at half.
                x = ((float) (assigno_x + assigno_x * rollFilt / 90));
                y = ((float) (assigno_y + assigno_y * pitchFilt / 90));

                compassLevel.setX(x);
                compassLevel.setY(y);
                // The tilt is the combined magnitude of roll and pitch in degrees. A roll of 3 and
                // a pitch of 4 give 5.
                double error = Math.sqrt((rollFilt * rollFilt) + (pitchFilt * pitchFilt));
                // The bubble turns red when the tilt passes one third of the small circle's first
                // X value. Otherwise it shows the normal pointer.
                if (((baseSmallCircleX / 3f) < error)) {
                    PrayerUtils.setIconWithTint(compassLevel, R.drawable.ic_error_pointer, Color.RED);
                } else {
                    PrayerUtils.setIconWithTint(compassLevel, R.drawable.ic_level_pointer, ContextCompat.getColor(this, R.color.toolbar_text_color));
                }
            }
        }
    }
}
