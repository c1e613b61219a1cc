/*
 * Binds each BannerItem of the shared list to a row with a title, an optional subtitle, a flag
 * image and a check icon, and tracks the user's choice. The choice lives in selectedCode and
 * selectedIndex. The caller seeds both, and a row tap updates both. The check icon follows the
 * index, while getSelectedCode hands the code back to the screen. When showAlpha is on, rows whose
 * language database file is missing are drawn half transparent.
 */
package com.melvolio.my_quran.tos.quran.language;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.model.BannerItem;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.salattime.india.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("InflateParams")
public class LanguageAdapter extends RecyclerView.Adapter {

    private Activity activity;

    private ArrayList<BannerItem> items;
    /**
     * The code and the index are updated together on a tap, but only the index decides which row
     * shows the check icon.
     */
    private String selectedCode;
    private int selectedIndex;
    private final boolean showAlpha;

    public LanguageAdapter(Activity activity, ArrayList<BannerItem> items, String selectedCode, int selectedIndex, boolean showAlpha) {
        this.activity = activity;
        this.items = items;
        this.selectedCode = selectedCode;
        this.selectedIndex = selectedIndex;
        this.showAlpha = showAlpha;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemHolder) viewHolder, i);
    }

    public void bindItem(ItemHolder holder, int position) {
        BannerItem item = items.get(position);
        // The file looked up is the language code plus ".db" in AppConfig.databaseDir. A present
        // file gives alpha 1, a missing one 0.5. When showAlpha is off, alpha is never set here.
        if (showAlpha) {
            // Dim languages whose database file is not present
            File db = new File(AppConfig.databaseDir, item.getLangCode() + ".db");
            if (db.exists())
                holder.itemView.setAlpha(1f);
            else
                holder.itemView.setAlpha(0.5f);
        }

        String title = item.getTitle();
        String subtitle = item.getSubtitle();

        holder.title.setText(title);
        holder.subtitle.setText(subtitle);

        Log.d("DREG", "lang_code: " + AppConfig.translationId + "  " + item.getLangCode() + "  " + item.getSubtitle());

        // An empty subtitle hides its view so the title stands alone. VISIBLE is set again
        // explicitly because recycled holders may carry GONE from an earlier row.
        if (subtitle.isEmpty())
            holder.subtitle.setVisibility(View.GONE);
        else
            holder.subtitle.setVisibility(View.VISIBLE);


        // Both branches are needed, because a recycled holder may still show the icon from another
        // position.
        if (selectedIndex == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }


        try {
            String flagName = item.getImage();
            // Flags load from the compressed asset variant. For example, "fr.png" becomes
            // "flags/fr-min.png".
            flagName = flagName.replace(".png", "-min.png");


            InputStream is = activity.getAssets().open("flags/" + flagName);
            Drawable d = Drawable.createFromStream(is, null);
            holder.flag.setImageDrawable(d);
            is.close();

        } catch (IOException e) {
            // On a read failure the stack trace is printed and the image view keeps whatever
            // drawable it had.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return (long) i;
    }


    public ItemHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new ItemHolder(
                LayoutInflater
                        .from(viewGroup.getContext())
                        .inflate(R.layout.language_list_item, viewGroup, false)
        );
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        AppCompatTextView title;
        AppCompatTextView subtitle;
        AppCompatImageView flag;
        AppCompatImageView selectedIcon;

        ItemHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tvTitle);
            subtitle = view.findViewById(R.id.tvSubTitle);
            flag = view.findViewById(R.id.ivFlag);
            selectedIcon =  view.findViewById(R.id.ivSelected);

            view.setOnClickListener(this::onItemClick);
        }

        /**
         * getAdapterPosition returns NO_POSITION while the list is mid-update, and the tap is then
         * ignored. Otherwise the tapped row's code and index become the selection.
         * notifyDataSetChanged rebinds every row, so the old check icon is hidden and the new one
         * shown.
         */
        private void onItemClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            selectedCode = items.get(position).getLangCode();
            selectedIndex = position;

            notifyDataSetChanged();
        }
    }

    public String getSelectedCode() {
        return selectedCode;
    }
}
