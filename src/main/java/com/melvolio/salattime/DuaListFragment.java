/*
 * Shows the items held statically by DuaActivity as a scrolling list through DuaListAdapter. A tap
 * looks up the row's header text view, turns its tag into a string id and hands it to the current
 * DuaActivity instance to open the detail. That activity's list and instance must exist before
 * this view is created.
 */
package com.melvolio.salattime;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.model.NineStringBag;
import com.melvolio.salattime.india.R;

import java.util.ArrayList;

public class DuaListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<NineStringBag> items;
	private DuaListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		items = DuaActivity.items;
		
		View rootView = inflater.inflate(R.layout.dua_list_layout,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.listView);
		adapter = new DuaListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		return rootView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Asks the list to redraw its rows after the configuration change, reusing the same
	    // adapter and data.
	    adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		View v = view.findViewById(R.id.lblListHeader);
		String duaDBID = v.getTag().toString();
		DuaActivity.getInstance().showDuaDetail(duaDBID);
		Log.d("DREG duaDBID", duaDBID);
	}
}
