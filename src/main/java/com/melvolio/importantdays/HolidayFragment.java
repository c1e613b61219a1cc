package com.melvolio.importantdays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvolio.salattime.india.R;

/**
 * Static holiday page. It only inflates fragment_holiday and binds no data.
 */
public class HolidayFragment extends androidx.e.a.d {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_holiday, container, false);
    }

}
