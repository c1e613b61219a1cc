/*
 * Shows a list of ListItem descriptions with the suffix text highlighted. A tap hands the item's
 * code to the hosting PrayerTimesActivity, which loads the next city list. The Activity passed in
 * must be a PrayerTimesActivity, because the click handler casts it.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.model.ListItem;
import com.melvolio.salattime.india.R;
import com.utils.PrayerUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CityAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<ListItem> cities;
    private String suffix;

    CityAdapter(Activity activity, ArrayList<ListItem> cities) {
        this.activity = activity;
        this.cities = cities;
        this.suffix= "";
    }

    /**
     * suffix is passed to highlightText for every row; the two-argument constructor uses an empty
     * string.
     */
    CityAdapter(Activity activity, ArrayList<ListItem> cities, String suffix) {
        this.activity = activity;
        this.cities = cities;
        this.suffix= suffix;
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        CityViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.txtCountryCity);

            view.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // NO_POSITION means the row was removed, or the data changed before layout finished.
            // In that case the tap is ignored instead of indexing cities with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            PrayerUtils.hideKeyboard(activity);

            PrayerTimesActivity mainActivity = (PrayerTimesActivity) activity;
            // Shows the host's progress bar before populateCityList starts loading from the tapped
            // item's code.
            mainActivity.progressBar.setVisibility(View.VISIBLE);
            mainActivity.populateCityList(activity, cities.get(position).getCode(), false, false);
        }
    }

    public CityViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);

        return new CityViewHolder(itemView);
    }

    public void bindItem(CityViewHolder viewHolder, int position) {
        String formattedTitle = cities.get(position).getDescription();
        PrayerUtils.highlightText(viewHolder.titleView, formattedTitle, suffix);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is filtered or reordered.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType arrives in the parameter named position and is ignored, since every row uses
        // the same list_item layout.
        return inflateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((CityViewHolder) viewHolder, position);
    }
}
