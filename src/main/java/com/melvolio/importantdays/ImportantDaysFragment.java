/*
 * First tab of the important-days screen. It shows a year label, a heading from the current
 * reciter's strings and a vertical list of the important days that DatabaseManager returns. The
 * list is loaded once per view creation and handed to ImportantDaysAdapter. Nothing refreshes it
 * afterwards.
 */
package com.melvolio.importantdays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.DatabaseManager;
import com.melvolio.my_quran.helpers.AppConfig;
import com.melvolio.my_quran.helpers.AppUtils;
import com.melvolio.salattime.india.R;

import java.util.ArrayList;

public class ImportantDaysFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_importantdays, container, false);

        AppCompatTextView tvYear = view.findViewById(R.id.tvYear);
        // The year label is a fixed literal run through AppUtils.localizeDigits. It is not computed
        // from the clock.
        tvYear.setText(AppUtils.localizeDigits("2018"));
        AppCompatTextView tvImportantDays = view.findViewById(R.id.tvImportantDays);
        tvImportantDays.setText(AppConfig.currentReciter.getImportantDaysFull());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // The query runs synchronously inside onCreateView, before the view is returned.
        ArrayList<ImportantDay> importantDays = DatabaseManager.getImportantDays();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // LinearLayoutManager defaults to a vertical list. Without a layout manager, RecyclerView
        // lays out no rows.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ImportantDaysAdapter(getActivity(), importantDays));
        return view;
    }

}
