/*
 * Shows ImportantDay entries in a RecyclerView, one row per list entry, each with a title, an
 * Arabic date and an English date. The activity and list are kept by reference from construction,
 * and getItemCount reads the list size on every call. onCreateViewHolder and onBindViewHolder only
 * forward to createRowHolder and bindRow. Those two inflate the important_days_row layout and fill
 * its three text views.
 */
package com.melvolio.importantdays;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.salattime.india.R;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to
 * ImportantDaysViewHolder.
 */
class ImportantDaysAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<ImportantDay> days;

    ImportantDaysAdapter(Activity activity, ArrayList<ImportantDay> days) {
        this.activity = activity;
        this.days = days;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because every holder is created by createRowHolder.
        ImportantDaysViewHolder daysViewHolder = (ImportantDaysViewHolder) holder;
        bindRow(daysViewHolder, position);
    }

    public void bindRow(ImportantDaysViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Alternate row shading
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(0x14FFFFFF);
        } else {
            holder.itemView.setBackgroundColor(0x32FFFFFF);
        }

        ImportantDay day = days.get(position);
        holder.titleView.setText(day.getTitle());
        holder.dateArView.setText(day.getDateAr());
        holder.dateEnView.setText(day.getDateEn());
    }

    public ImportantDaysViewHolder createRowHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches rows itself.
        View rowView = LayoutInflater.from(activity).inflate(R.layout.important_days_row, parent, false);
        return new ImportantDaysViewHolder(rowView);
    }

    class ImportantDaysViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatTextView dateArView;
        private AppCompatTextView dateEnView;

        @SuppressLint("CutPasteId")
        ImportantDaysViewHolder(View itemView) {
            super(itemView);
            // The three ids are looked up once per holder and reused each time the row is rebound.
            titleView = itemView.findViewById(R.id.tvTitle);
            dateArView = itemView.findViewById(R.id.tvDateAr);
            dateEnView = itemView.findViewById(R.id.tvDateEn);
        }
    }
}
