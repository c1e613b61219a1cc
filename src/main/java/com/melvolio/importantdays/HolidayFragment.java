/*
 * Second tab of the important-days screen. It only inflates the fragment_holiday layout and adds
 * no data or listeners of its own.
 */
package com.melvolio.importantdays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melvolio.salattime.india.R;

public class HolidayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_holiday, container, false);
    }

}
