/*
 * Lists NamajInfo rows in a RecyclerView, showing either each item's time or its detail, depending
 * on the column name passed in. Each text is split at its first separator: the head up to and
 * including the separator is bold at 1.1 times size, and the rest is plain. Rows with empty text
 * hide their TextView, and in the time column only the first row shows the header layout.
 */
package com.melvolio.namajinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.model.NamajInfo;
import com.melvolio.salattime.india.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class NamajInfoAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<NamajInfo> items;
    /**
     * Compared case-insensitively with "wakt"; any other value selects the detail text.
     */
    private String columnName;

    public NamajInfoAdapter(Activity activity, ArrayList<NamajInfo> items, String columnName) {
        this.activity = activity;
        this.items = items;
        this.columnName = columnName;
    }
    /**
     * Wraps the whole string in one style, color and relative size. The ColorStateList has a
     * single empty state set, so it matches every view state, and size -1 in TextAppearanceSpan
     * leaves the text size to the RelativeSizeSpan.
     */
    private SpannableString buildSpannable(String str, float relativeSize, int color, int style){
        SpannableString spannableString = new SpannableString(str);
        ColorStateList csl = new ColorStateList(new int[][]{new int[0]}, new int[]{color});

        spannableString.setSpan(new TextAppearanceSpan(null, style, -1, csl, null), 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(relativeSize), 0, str.length(), 0);
        return spannableString;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because inflateRow is the only place holders are created; viewType is not
        // used.
        bindRow((RowViewHolder) holder, position);
    }
    public void bindRow(RowViewHolder rowViewHolder, @SuppressLint("RecyclerView") int position){
        final NamajInfo namajInfo = items.get(position);
        String namaj;
        if (columnName.equalsIgnoreCase("wakt")){
            // Set on every bind because holders are recycled, so a reused first-row holder must
            // hide its header again.
            rowViewHolder.headerLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            namaj = namajInfo.getTime();
        }else {
            namaj = namajInfo.getDetail();
        }
        // TextUtils.isEmpty covers both null and empty text.
        if (TextUtils.isEmpty(namaj)){
            rowViewHolder.textView.setVisibility(View.GONE);
        }else {
            rowViewHolder.textView.setVisibility(View.VISIBLE);
            final String operator = ":";
            // Visarga counts as a separator too, but the shown text keeps the original character
            final String replaced = namaj.replace("ঃ", operator);
            final SpannableString spannableString1;
            final SpannableString spannableString2;
            // Example: "Time: after dawn" gives the first token "Time", so the bold head is
            // namaj.substring(0, 5) = "Time:" and " after dawn" stays plain. The index found in
            // replaced also fits namaj because the replacement swaps one character for one
            // character.
            if (replaced.contains(operator)){
                final StringTokenizer tokenizer = new StringTokenizer(replaced, operator);
                spannableString1 = buildSpannable(namaj.substring(0, SpannableString.valueOf(tokenizer.nextToken()).length()+1), 1.1f, Color.BLACK, Typeface.BOLD);
                // Starting at the head's length makes the two parts cover namaj exactly, with no
                // overlap.
                spannableString2 = buildSpannable(namaj.substring(spannableString1.length()), 1f, Color.BLACK, Typeface.NORMAL);
            }else {
                // Text without a separator is shown without spans.
                spannableString1 = SpannableString.valueOf(namaj);
                spannableString2 = SpannableString.valueOf("");
            }

            rowViewHolder.textView.setText(TextUtils.concat(spannableString1, spannableString2), TextView.BufferType.SPANNABLE);
        }
    }
    public RowViewHolder inflateRow(ViewGroup parent, int viewType){
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(activity).inflate(R.layout.namaj_info_row, parent, false);
        final RowViewHolder rowViewHolder = new RowViewHolder(view);
        return rowViewHolder;
    }
    class RowViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout headerLayout;
        private TextView textView;

        @SuppressLint("CutPasteId")
        RowViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.headerLayout);
            textView = itemView.findViewById(R.id.tvText);
        }
    }
}
