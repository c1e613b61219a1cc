/*
 * One page of the NamajInfo screen: it loads every NamajInfo record and lists them with a
 * NamajInfoAdapter for the column named in its arguments. It then scrolls to the item whose id
 * equals the activity intent's "scrolls_to" extra. The column name reaches the fragment through
 * the arguments Bundle built in newInstance, so it is still there when the FragmentManager
 * re-creates the fragment.
 */
package com.melvolio.namajinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.DatabaseManager;
import com.melvolio.model.NamajInfo;
import com.melvolio.salattime.india.R;
import com.utils.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;

public class NamajInfoFragment extends Fragment {
    private String columnName;
    /**
     * scrollPosition stays 0 when no item matches, so the list then starts at the top.
     */
    private int scrollsTo, scrollPosition;
    /**
     * Use this instead of the constructor so the column name is kept in the arguments.
     */
    public static NamajInfoFragment newInstance(String columnName) {
        Bundle args = new Bundle();
        args.putString("column_name", columnName);
        NamajInfoFragment fragment = new NamajInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_namaj_info, container, false);

        Bundle args = getArguments();
        if (args != null) {
            columnName = args.getString("column_name");
        }
        final Activity activity = getActivity();
        if (activity != null){
            final Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null){
                // getInt returns 0 when the extra is missing.
                scrollsTo = bundle.getInt("scrolls_to");
            }
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        final ArrayList<NamajInfo> items = DatabaseManager.getNamajInfo();
        recyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext()));
        recyclerView.setAdapter(new NamajInfoAdapter(getActivity(), items, columnName));
        for (int i = 0; i < items.size(); i++) {
            NamajInfo namajInfo = items.get(i);
            // Ids are stored as strings and parsed here; a non-numeric id throws
            // NumberFormatException.
            final int id = Integer.parseInt(namajInfo.getId());
            if (scrollsTo == id){
                // The time column accepts any match, while the detail column accepts only rows
                // with detail text, since NamajInfoAdapter hides empty rows. If several rows
                // match, the last one wins.
                if (columnName.equalsIgnoreCase("wakt") || !TextUtils.isEmpty(namajInfo.getDetail())){
                    scrollPosition = i;
                }
                Log.d("DREGG", "scrollsTo: "+scrollsTo+"  scrollsToPosition: "+scrollPosition+"  id: "+id);
            }
        }
        // Posting defers the scroll until the view has been attached and laid out.
        recyclerView.post(() -> scrollToTarget(recyclerView));
        return rootView;
    }
    private void scrollToTarget(RecyclerView recyclerView) {
        recyclerView.scrollToPosition(scrollPosition);
    }
}
