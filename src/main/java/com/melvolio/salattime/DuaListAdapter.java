/*
 * Binds each item of a shared list to one row of a list, reusing row views through a holder kept
 * in the view tag. A row shows the item's third value; unless the premium flag is set, the text
 * gets DuaActivity's Arabic typeface and passes through PassThroughText. The item's first value is
 * tagged on the text view for the click handler.
 */
package com.melvolio.salattime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.model.NineStringBag;
import com.melvolio.salattime.india.R;
import com.utils.Constants;
import com.utils.PassThroughText;

import java.util.ArrayList;

public class DuaListAdapter extends BaseAdapter {
    /**
     * Shared across calls and overwritten each time a row is bound.
     */
    ListHolder holder;
    private ArrayList<NineStringBag> items;
    private LayoutInflater inflater;
    private Context context;

    public DuaListAdapter(Context context, ArrayList<NineStringBag> values) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = values;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0, so callers identify a row by its tag rather than by its id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = inflater.inflate(R.layout.dua_listview_container, viewGroup, false);
            holder = new ListHolder();
            holder.textView = (TextView) view.findViewById(R.id.lblListHeader);
            view.setTag(holder);

        } else {
            holder = (ListHolder) view.getTag();
        }
        if(Constants.premiumUnlocked)
        	holder.textView.setText(items.get(i).getThird());
        else{
	        holder.textView.setTypeface(DuaActivity.arabicTypeface);        
	        holder.textView.setText(PassThroughText.forDisplay(items.get(i).getThird()));
        }
        holder.textView.setTag(items.get(i).getFirst());

        return view;
    }

    class ListHolder {
        TextView textView;
    }

}
