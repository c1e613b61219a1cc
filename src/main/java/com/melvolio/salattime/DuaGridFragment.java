/*
 * Hosts a grid of the items held statically by DuaActivity, bound through DuaGridAdapter. A tap
 * reads the tag the adapter placed on the cell's text view and asks the running DuaActivity
 * instance to show the detail for that value. DuaActivity's instance and list must therefore exist
 * before this view is built.
 */
package com.melvolio.salattime;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.model.NineStringBag;
import com.melvolio.salattime.india.R;

import java.util.ArrayList;

public class DuaGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private ArrayList<NineStringBag> items;
	private DuaGridAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		items = DuaActivity.items;

		View rootView = inflater.inflate(R.layout.dua_grid_layout, container, false);
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		adapter = new DuaGridAdapter(getActivity(), items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		return rootView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Rebinds the visible cells so their text is redrawn after the configuration change,
	    // without rebuilding the fragment.
	    adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		View v = view.findViewById(R.id.tvGridBase);
		String duaDBID = v.getTag().toString();
		DuaActivity.getInstance().showDuaDetail(duaDBID);
		Log.d("DREG duaDBID", duaDBID);
	}
}
