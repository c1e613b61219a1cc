/*
 * Fills each row of a Ramadan timetable list with the sahri and iftar times, a day ordinal and a
 * date, taken from one FourStringHolder per row. getView inflates or reuses a row and its
 * ViewHolder, then bindView reads the saved city, looks up its district record and shifts the
 * stored times by that district's offsets before formatting them as HTML. All shown text goes
 * through localize. When Constants.premiumUnlocked is false it also goes through
 * PassThroughText.forDisplay and uses the static TimeTableActivity.banglaTypeface, so that
 * typeface must be set before rows are drawn.
 */
package com.melvolio.salattime;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.entity.FiveStringRecord;
import com.entity.FourStringHolder;
import com.melvolio.database.DatabaseManager;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PassThroughText;
import com.utils.PrayerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SahriIftarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Row data: getSecond holds the date text, getThird the sahri time and getFourth the iftar
     * time.
     */
    private ArrayList<FourStringHolder> items;
    private Context context;

    public SahriIftarAdapter(Context context, ArrayList<FourStringHolder> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Runs the string through PrayerUtils.convertDigits, then, only when the app translation id is
     * "bn", swaps the English names of two months and seven weekdays for Bengali; other text is
     * left unchanged.
     */
    private String localize(String s) {
        String out = PrayerUtils.convertDigits(s);
        if (com.melvolio.my_quran.helpers.AppConfig.translationId.equals("bn")) {
            out = out.replace("June", "জুন")
                    .replace("July", "জুলাই")
                    .replace("Saturday", "শনিবার")
                    .replace("Sunday", "রবিবার")
                    .replace("Monday", "সোমবার")
                    .replace("Tuesday", "মঙ্গলবার")
                    .replace("Wednesday", "বুধবার")
                    .replace("Thursday", "বৃহস্পতিবার")
                    .replace("Friday", "শুক্রবার");
        }
        return out;
    }

    public void bindView(ViewHolder holder, int position) {

        DatabaseManager dm = new DatabaseManager();
        // Fallback city used when the "city_id" preference is the empty string.
        String city_id = "1";

        String stringPreference = PrayerUtils.getStringPreference(this.context, "city_id");
        if (!stringPreference.equals("")) {
            city_id = PrayerUtils.getStringPreference(this.context, "city_id");
        }

        // The district record drives the offsets below: a first field of "1" keeps the stored
        // times unchanged. Otherwise the third and fourth fields are the sahri and iftar offsets,
        // and the fifth field picks the direction.
        FiveStringRecord district = dm.getDistrict(city_id);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat form = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        try {
            // Only the part before the first comma is parsed as "dd MMM"; for "07 June, Tuesday"
            // that is "07 June". On a ParseException the trace is printed and c keeps the current
            // time.
            c.setTime(form.parse(this.items.get(position).getSecond().toString().split(",")[0]));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (!Constants.premiumUnlocked) holder.sahriText.setTypeface(TimeTableActivity.banglaTypeface);
        String sehri = "";
        String iftar = "";
        if (district.getFirst().equals("1")) {
            sehri = localize(this.items.get(position).getThird());
            iftar = localize(this.items.get(position).getFourth());
        } else if (district.getFifth().equals("+")) {
            sehri = localize(PrayerUtils.applyTimeOffset12h(this.items.get(position).getThird(), district.getThird(), "before"));
            iftar = localize(PrayerUtils.applyTimeOffset12h(this.items.get(position).getFourth(), district.getFourth(), "before"));
        } else {
            sehri = localize(PrayerUtils.applyTimeOffset12h(this.items.get(position).getThird(), district.getThird(), "after"));
            iftar = localize(PrayerUtils.applyTimeOffset12h(this.items.get(position).getFourth(), district.getFourth(), "after"));
        }
        if (!Constants.premiumUnlocked) holder.iftarText.setTypeface(TimeTableActivity.banglaTypeface);
        // Html.fromHtml turns the big and font tags into spans, and SPANNABLE keeps them, so the
        // time shows larger and black after the label.
        holder.sahriText.setText(Constants.premiumUnlocked ? Html.fromHtml("সাহরির শেষ সম\u09dfঃ <big><font color='black'>"
                + sehri + "</font></big> মি.") : Html.fromHtml(PassThroughText.forDisplay("সাহরির শেষ সম\u09dfঃ <big><font color='black'>"
                + sehri + "</font></big> মি.")), TextView.BufferType.SPANNABLE);

        holder.iftarText.setText(Constants.premiumUnlocked ? Html.fromHtml("ইফতারের সম\u09dfঃ <big><font color='black'>"
                + iftar + "</font></big> মি.") : Html.fromHtml(PassThroughText.forDisplay("ইফতারের সম\u09dfঃ <big><font color='black'>"
                + iftar + "</font></big> মি.")), TextView.BufferType.SPANNABLE);

        if (!Constants.premiumUnlocked) holder.ramadanNoText.setTypeface(TimeTableActivity.banglaTypeface);
        // Bengali ordinal for the day of Ramadan
        int d = position + 1;
        String nthDay;
        if (d == 1) nthDay = "পহেলা";
        else if (d == 2 || d == 3) nthDay = localize(d + "") + "\u09df";
        else if (d == 4) nthDay = localize(d + "") + "র্থ";
        else if (d == 5 || d == 7 || d == 8 || d == 9 || d == 10) nthDay = localize(d + "") + "ম";
        else if (d == 6) nthDay = localize(d + "") + "ষ্ঠ";
        else nthDay = localize(d + "") + "তম";
        holder.ramadanNoText.setText(Constants.premiumUnlocked
                ? (nthDay + " রমজান, ১৪৩৭ হিঃ"): PassThroughText.forDisplay(nthDay + " রমজান, ১৪৩৭ হিঃ"));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        TextView sahriText;
        TextView iftarText;
        TextView ramadanNoText;
        TextView tarikhText;
    }

    /**
     * Shared by all rows; getView reassigns it on every call before bindView uses it.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // four TextViews are stored in the tag. A reused row reads them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sahri_iftar_listview_container, parent, false);
            holder = new ViewHolder();
            holder.sahriText = (TextView) convertView.findViewById(R.id.tvSahri);
            holder.iftarText = (TextView) convertView.findViewById(R.id.tvIftar);
            holder.ramadanNoText = (TextView) convertView.findViewById(R.id.tvRamadanNo);
            holder.tarikhText = (TextView) convertView.findViewById(R.id.tvTarikh);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, position);

        // The date line is set here rather than in bindView, with a fixed year suffix appended
        // before localizing.
        if (Constants.premiumUnlocked) {
            holder.tarikhText.setText(localize(this.items.get(position).getSecond() + " ২০১৬"));
        } else {
            holder.tarikhText.setTypeface(TimeTableActivity.banglaTypeface);
            holder.tarikhText.setText(PassThroughText.forDisplay(localize(this.items.get(position).getSecond() + " ২০১৬")));
        }

        return convertView;
    }

}
