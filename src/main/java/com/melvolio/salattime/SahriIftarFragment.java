/*
 * Loads the Ramadan time entries from DatabaseManager when the view is created and shows them in a
 * ListView through SahriIftarAdapter. A configuration change only tells that adapter to redraw its
 * rows, without reloading the entries.
 */
package com.melvolio.salattime;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.entity.FourStringHolder;
import com.melvolio.database.DatabaseManager;
import com.melvolio.salattime.india.R;

import java.util.ArrayList;

public class SahriIftarFragment extends Fragment {

    private ArrayList<FourStringHolder> items;
    private ListView listView;
    private SahriIftarAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DatabaseManager dm = new DatabaseManager();
        // Read on each onCreateView and handed to the adapter, which stores this same list object
        // rather than a copy.
        items = dm.getTimeEntries();

        View v = inflater.inflate(R.layout.sahri_iftar_list_layout, container, false);
        listView = (ListView) v.findViewById(R.id.listView);
        adapter = new SahriIftarAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding every row rereads the premium flag and language settings. This call needs the
        // adapter that onCreateView creates.
        adapter.notifyDataSetChanged();
    }
}
