/*
 * Lists places and, when one is tapped, settles its UTC offset and saves the place and its prayer
 * settings to preferences. The offset comes from a time-zone web service when the device is online
 * and the stored data does not already give a zone with no DST entry. Otherwise the stored zone is
 * used, or a dialog of the country's zones is shown when none is stored. A stored DST value of
 * "yes" adds a second dialog for an extra offset. Every successful path ends in
 * saveCityPreferences, which refreshes prayer times, closes the city dialog and starts
 * WidgetService.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvolio.database.DatabaseManager;
import com.melvolio.model.CityInfo;
import com.melvolio.model.CityLocation;
import com.melvolio.model.TimeZoneOption;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PrayerUtils;
import com.widget.WidgetService;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TimeZoneAdapter extends RecyclerView.Adapter {
    private String logTag= "TREMG";
    /**
     * Must be an Activity, because clicks and saving cast it.
     */
    private Context context;
    private ArrayList<CityInfo> timeZones;
    /**
     * Its time in milliseconds is sent as the timestamp in the offset request.
     */
    private Calendar calendar;
    private String calcMethod;
    private String suffix;
    private ProgressDialog progressDialog;
    /**
     * Static, so one Volley queue, built from the application context, is shared by every adapter
     * instance.
     */
    private static RequestQueue requestQueue;

    TimeZoneAdapter(Context context, ArrayList<CityInfo> timeZones, Calendar calendar, String calcMethod) {
        this.context = context;
        this.timeZones = timeZones;
        this.calendar = calendar;
        this.calcMethod = calcMethod;
        this.suffix= "";
    }

    TimeZoneAdapter(Context context, ArrayList<CityInfo> timeZones, Calendar calendar, String calcMethod, String suffix) {
        this.context = context;
        this.timeZones = timeZones;
        this.calendar = calendar;
        this.calcMethod = calcMethod;
        this.suffix = suffix;
    }

    class TimeZoneViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        TimeZoneViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.txtCountryCity);

            view.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            PrayerUtils.hideKeyboard((Activity) context);

            Log.d(logTag, String.valueOf(timeZones.get(position).getNumber()));
            // A null result leaves the tap with no effect.
            CityLocation current = DatabaseManager.loadPrayerSettings(timeZones.get(position));

            if (current != null) {
                // When offline, or when a zone is stored and the DST entry is empty, the stored
                // data decides. Any other case, including a non-empty DST entry, asks the web
                // service.
                if (!PrayerUtils.isNetworkAvailable(context) ||
                        (!current.getTimeZone().isEmpty() &&
                                current.getDst().isEmpty())) {
                    selectTimeZone(current);
                } else {
                    requestTimeZoneOffset(current);
                }
            }
        }
    }

    private void selectTimeZone(final CityLocation cityLocation) {
        String zone = cityLocation.getTimeZone();

        // An empty zone string cannot be parsed, so the user picks from the country's zones
        // instead. Otherwise a string such as "5.5" parses to 5.5 hours.
        if (zone.isEmpty()) {
            showTimeZoneDialog(cityLocation);
        } else {
            float selectedTimeZone = Float.parseFloat(zone);
            handleCitySelection(cityLocation, selectedTimeZone);
        }
    }

    private void handleCitySelection(CityLocation cityLocation, float tz) {

        String plzz = cityLocation.getDst();

        // Only the exact value "yes" opens the DST dialog; any other value saves the offset as it
        // is.
        if (!TextUtils.isEmpty(plzz) && plzz.equals("yes"))
            showDstDialog(cityLocation, tz);
        else
            saveCityPreferences(cityLocation, tz);
    }

    private void showTimeZoneDialog(final CityLocation cityLocation) {
        final ArrayList<TimeZoneOption> timezones = DatabaseManager.getTimezones(cityLocation.getCountryCode());
        final ArrayList<CharSequence> timezoneStrings = new ArrayList<>();

        timezoneStrings.clear();

        for (TimeZoneOption data : timezones) {
            // Each row reads as the name followed by the offset in brackets. The chosen index maps
            // straight back into timezones in onTimeZoneChosen.
            timezoneStrings.add(data.getName() + " (" + data.getOffset() + ")");
        }

        CharSequence[] tzStrings = timezoneStrings.toArray(new CharSequence[timezoneStrings.size()]);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.PauseDialog);
        mBuilder.setTitle("Select TimeZone");
        // -1 leaves no row pre-selected.
        mBuilder.setSingleChoiceItems(tzStrings, -1, (dialog, item) -> onTimeZoneChosen(timezones, cityLocation, dialog, item));

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    private void showDstDialog(final CityLocation cityLocation, final float originalOffset) {
        CharSequence[] dstOptions = {"-2 Hour", "-1 Hour", "-1/2 Hour", "No Offset", "+1/2 Hour", "+1 Hour","+2 Hour"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.PauseDialog);

        String title = "Timezone: " + originalOffset;
        SpannableStringBuilder sb = new SpannableStringBuilder(title);

        final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
        final ForegroundColorSpan fcscc = new ForegroundColorSpan(Color.RED);

        sb.setSpan(fcs, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the text from the space after "Timezone:" to the end in red, over the black span
        // covering the whole title, so only the number stands out. The "DST Offset" line appended
        // afterwards falls outside both exclusive spans.
        sb.setSpan(fcscc, title.indexOf(" "), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append("   \n");
        sb.append("DST Offset");

        mBuilder.setTitle(sb);
        mBuilder.setSingleChoiceItems(dstOptions, -1, (dialog, item) -> onDstOffsetSelected(cityLocation, originalOffset, dialog, item));

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    public TimeZoneViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
        return new TimeZoneViewHolder(itemView);
    }

    public void bindItem(TimeZoneViewHolder viewHolder, int position) {
        String formattedTitle = timeZones.get(position).getPlaceName();
        PrayerUtils.highlightText(viewHolder.titleView, formattedTitle, suffix);
    }

    @Override
    public int getItemCount() {
        return timeZones.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((TimeZoneViewHolder) viewHolder, position);
    }

    private void onTimeZoneChosen(ArrayList<TimeZoneOption> timezones, CityLocation cityLocation, DialogInterface dialog, int item) {
        // The offset string is parsed as hours. The choice then goes through handleCitySelection,
        // so a DST dialog may follow, and this dialog closes only after that call.
        String tzStr = timezones.get(item).getOffset();
        float zone = Float.parseFloat(tzStr);

        handleCitySelection(cityLocation, zone);

        dialog.dismiss();
    }

    private void onDstOffsetSelected(CityLocation cityLocation, float originalZone, DialogInterface dialog, int item) {
        float dstOffset = 0;

        // Each index matches the order of dstOptions. For example, zone 5.5 with "+1 Hour" (index
        // 5) saves 6.5, and "No Offset" saves 5.5 unchanged.
        switch (item) {
            case 0:
                dstOffset = -2.0f;
                break;
            case 1:
                dstOffset = -1.0f;
                break;
            case 2:
                dstOffset = -0.5f;
                break;
            case 3:
                dstOffset = 0.0f;
                break;
            case 4:
                dstOffset = 0.5f;
                break;
            case 5:
                dstOffset = 1.0f;
                break;
            case 6:
                dstOffset = 2.0f;
                break;
        }

        saveCityPreferences(cityLocation, originalZone + dstOffset);

        dialog.dismiss();
    }

    private void saveCityPreferences(CityLocation cityLocation, float zone) {
        // Switching to a different city name clears the cached weather data and its update time,
        // so weather for the old city is not kept.
        if (!PrayerUtils.getStringPreference(context, "city_name").equals(cityLocation.getCityName())) {
            PrayerUtils.setStringPreference(context, Constants.weatherDataKey, "");
            PrayerUtils.setStringPreference(context, Constants.weatherUpdateTimeKey, "");
        }

        PrayerUtils.setStringPreference(context, "city_name", cityLocation.getCityName());
        PrayerUtils.setStringPreference(context, "country_code", cityLocation.getCountryCode());
        // Coordinates are stored as floats, narrowed from doubles.
        PrayerUtils.setFloatPreference(context, "lat", (float) cityLocation.getLatitude());
        PrayerUtils.setFloatPreference(context, "lng", (float) cityLocation.getLongitude());
        Log.d(logTag, cityLocation.getCityName()+" : "+ zone);
        PrayerUtils.setFloatPreference(context, "zone", zone);
        PrayerUtils.setStringPreference(context, "calc_method", cityLocation.getCalcMethod());

        PrayerUtils.setIntPreference(context, "fajr_plus_minus", cityLocation.getFajrOffset());
        PrayerUtils.setIntPreference(context, "dhuhr_plus_minus", cityLocation.getDhuhrOffset());
        PrayerUtils.setIntPreference(context, "sunrise_plus_minus", cityLocation.getSunriseOffset());

        PrayerUtils.setIntPreference(context, "asr_plus_minus", cityLocation.getAsrOffset());
        PrayerUtils.setIntPreference(context, "magrib_plus_minus", cityLocation.getMagribOffset());
        PrayerUtils.setIntPreference(context, "isha_plus_minus", cityLocation.getIshaOffset());

        // True only when the app's translation id is "bn" and the country code is BD, in any
        // letter case.
        boolean translationId = AppConfig.translationId.equals("bn") && cityLocation.getCountryCode().equalsIgnoreCase("BD");

        PrayerUtils.setBooleanPreference(context, "title_typeface_bn", translationId);

        Activity activity = (Activity)context;

        // Only a PrayerTimesActivity host gets its title typeface refreshed; the cast just above
        // still requires some Activity.
        if(activity instanceof PrayerTimesActivity)
            ((PrayerTimesActivity) activity).updateTitleTypeface();

        // isResumed is set before updatePrayerTimes. A failure there is only printed, and the city
        // dialog is still closed and the widget still started.
        PrayerTimesActivity.getInstance().isResumed = true;
        try {

            PrayerTimesActivity.getInstance().updatePrayerTimes(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        PrayerTimesActivity.getInstance().cityDialog.dismiss();
        WidgetService.start(activity);
    }

    private void requestTimeZoneOffset(final CityLocation cityLocation) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later use the platform Material dialog theme; older versions use the
            // AppCompat one.
            progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            progressDialog = new ProgressDialog(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        }

        // Setting Message
        progressDialog.setMessage("Processing.......");

        progressDialog.show();

        if (requestQueue == null) {
            // Building the queue from the application context keeps the shared static queue from
            // holding on to this Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        String url = "http://api.timezonedb.com/v2/get-time-zone?key=YOUR_TIMEZONEDB_API_KEY&format=json&by=position" +
                "&lat=" + cityLocation.getLatitude() +
                "&lng=" + cityLocation.getLongitude() +
                "&timestamp=" + calendar.getTimeInMillis();

        Log.d(logTag, url);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> onTimezoneResponse(cityLocation, response),
                error -> onVolleyError(cityLocation, error));

        // 10000 ms timeout and one retry; the backoff multiplier of 1.0 keeps the same timeout on
        // the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        requestQueue.add(request);
    }

    private void onTimezoneResponse(CityLocation cityLocation, String response) {
        Log.d(logTag, "Response is: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            // A non-OK status falls back to the stored zone or the zone dialog, the same as a
            // network error.
            if (!jsonObject.getString("status").equalsIgnoreCase("OK")) {
                Toast.makeText(context, "An unexpected error occured.", Toast.LENGTH_SHORT).show();
                selectTimeZone(cityLocation);
                progressDialog.dismiss();
                return;
            }

            int gmtOffset = jsonObject.getInt("gmtOffset");
            double dblQ = gmtOffset;
            // gmtOffset is in seconds, so 19800 / 3600 gives 5.5 hours. This path saves directly
            // with no DST dialog, using the service's offset as given.
            double dlT = dblQ / 3600;
            double latitude= cityLocation.getLatitude();
            double longitude= cityLocation.getLongitude();

            Log.d(logTag, latitude + " : "+ longitude +" :  : "+ dlT);

            saveCityPreferences(cityLocation, (float) dlT);
            progressDialog.dismiss();

        } catch (JSONException e) {
            // Unparseable JSON shows the current reciter's error text and falls back like the
            // other failures.
            Toast.makeText(context, AppConfig.currentReciter.getError(), Toast.LENGTH_SHORT).show();
            selectTimeZone(cityLocation);
            progressDialog.dismiss();
            e.printStackTrace();
        }

    }

    private void onVolleyError(CityLocation cityLocation, VolleyError error) {
        Log.d(logTag, error.toString());
        Toast.makeText(context, "An unexpected error occured.", Toast.LENGTH_SHORT).show();
        // Falls back to selectTimeZone, which uses the stored zone or asks for one, then hides the
        // progress dialog.
        selectTimeZone(cityLocation);
        progressDialog.dismiss();

    }
}
